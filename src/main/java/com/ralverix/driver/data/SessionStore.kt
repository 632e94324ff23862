/*
 * Persists the signed-in session and a queue of pending actions on the device. Session strings
 * live in encrypted preferences under an AES-256-GCM master key, while the queue is one serialized
 * list in a separate private preferences file. save fills the session from a login response and
 * the chosen tenant, and clear wipes both stores.
 */
package com.ralverix.driver.data

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class SessionStore(context: Context) {
    private val master = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
    private val secure = EncryptedSharedPreferences.create(
        context,
        "ralverix_session",
        master,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
    private val queue = context.getSharedPreferences("ralverix_offline_queue", Context.MODE_PRIVATE)

    /**
     * Each property maps to one encrypted key; apply writes asynchronously, and assigning null
     * removes the key.
     */
    var token: String?
        get() = secure.getString("token", null)
        set(v) = secure.edit().putString("token", v).apply()
    var tenant: String?
        get() = secure.getString("tenant", null)
        set(v) = secure.edit().putString("tenant", v).apply()
    var userName: String?
        get() = secure.getString("name", null)
        set(v) = secure.edit().putString("name", v).apply()
    var role: String?
        get() = secure.getString("role", null)
        set(v) = secure.edit().putString("role", v).apply()

    fun save(response: LoginResponse, selected: Tenant) {
        token = response.token
        tenant = selected.slug
        role = selected.role
        userName = response.user.name
    }

    fun clear() {
        secure.edit().clear().apply()
        queue.edit().clear().apply()
    }

    /**
     * A missing key decodes as an empty list, and any decode failure also yields an empty mutable
     * list.
     */
    fun actions(): MutableList<QueuedAction> = runCatching {
        Json.decodeFromString(ListSerializer(QueuedAction.serializer()), queue.getString("actions", "[]") ?: "[]").toMutableList()
    }.getOrDefault(mutableListOf())

    /**
     * Replaces the whole stored list rather than appending to it.
     */
    fun actions(value: List<QueuedAction>) = queue.edit().putString("actions", Json.encodeToString(ListSerializer(QueuedAction.serializer()), value)).apply()
}
