/*
 * Wraps a Retrofit client for a driver and customer backend, adding bearer token and tenant
 * headers taken from SessionStore. Route actions (status, completion, incident) are sent right
 * away. If one fails for any reason other than a 4xx client error, it is stored as a QueuedAction
 * in the session, and sync later replays it. Customer data comes from several requests and is
 * narrowed to the stored tenant slug. Authenticated calls carry headers only after select has
 * saved a login and tenant.
 */
package com.ralverix.driver.data

import android.content.Context
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.ralverix.driver.BuildConfig
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

class DriverRepository(context: Context) {
    val session = SessionStore(context)
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    /**
     * Each call builds a fresh OkHttpClient and Retrofit instance, so token and tenant are read
     * from the session when a request is made. auth=false leaves both headers off, which login
     * relies on.
     */
    private fun api(auth: Boolean = true): DriverApi {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder().header("Accept", "application/json").apply {
                if (auth) {
                    // A null token or tenant simply omits that header.
                    session.token?.let { header("Authorization", "Bearer $it") }
                    session.tenant?.let { header("X-Tenant-Slug", it) }
                }
            }.build()
            chain.proceed(request)
        }.build()
        return Retrofit.Builder().baseUrl(BuildConfig.API_BASE_URL).client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build().create(DriverApi::class.java)
    }
    suspend fun login(email: String, password: String): LoginResponse = api(false).login(LoginRequest(email, password))
    fun select(login: LoginResponse, tenant: Tenant) = session.save(login, tenant)
    /**
     * The two requests run one after the other, and a failure in either throws without returning a
     * partial pair.
     */
    suspend fun load(): Pair<List<RouteStop>, List<UpcomingRoute>> = api().route() to api().upcoming()
    suspend fun loadCustomer(): CustomerBundle {
        val slug = session.tenant
        val profiles = api().customerProfiles()
        val recurring = api().recurringOrders()
        val experience = api().customerExperience()
        // The profile is null when no profile matches the slug. Notifications are the only list
        // passed through without tenant filtering.
        return CustomerBundle(
            profile = profiles.firstOrNull { it.slug == slug },
            products = api().catalog(),
            orders = api().customerOrders().filter { it.tenantSlug == slug },
            addresses = api().customerAddresses().filter { it.slug == slug },
            notifications = experience.notifications,
            plans = experience.plans.filter { it.slug == slug },
            subscriptions = experience.subscriptions.filter { it.slug == slug },
            recurringRules = recurring.rules.filter { it.slug == slug },
            recurringPreorders = recurring.preorders.filter { it.slug == slug },
        )
    }
    suspend fun createCustomerOrder(lines: List<CustomerOrderLine>, addressId: String?, notes: String?) =
        api().createCustomerOrder(CreateCustomerOrderRequest(session.tenant.orEmpty(), addressId, notes, lines))
    suspend fun updateCustomerProfile(request: CustomerProfileUpdate) = api().updateCustomerProfile(request)
    suspend fun readCustomerNotification(id: String) = api().readCustomerNotification(id)
    /**
     * A non-2xx Response does not throw by itself, so it is turned into an HttpException here.
     */
    suspend fun subscribe(planId: String, next: String) {
        val response = api().subscribe(SubscribeRequest(planId, next))
        if (!response.isSuccessful) throw HttpException(response)
    }
    suspend fun subscriptionStatus(id: String, status: String) {
        val response = api().subscriptionStatus(id, SubscriptionStatusRequest(status))
        if (!response.isSuccessful) throw HttpException(response)
    }
    suspend fun toggleRecurring(id: String, active: Boolean) = api().toggleRecurring(id, RecurringToggleRequest(active))
    suspend fun createRecurring(request: CreateRecurringRequest) = api().createRecurring(request)
    suspend fun preorderAction(id: String, action: String): Response<Unit> =
        api().preorderAction(id, PreorderActionRequest(action)).also { if (!it.isSuccessful) throw HttpException(it) }

    /**
     * Returns true when the update was sent now and false when it was queued instead.
     */
    suspend fun setStatus(id: String, status: String): Boolean = runOrQueue("STATUS", id, json.encodeToString(StatusRequest(status))) { api().status(id, StatusRequest(status)) }
    suspend fun complete(id: String, request: CompleteRequest): Boolean {
        // Pending status updates for this stop are superseded by the completion.
        session.actions(session.actions().filterNot { it.kind == "STATUS" && it.targetId == id })
        // The same action id goes to the server now and into the queued action, so a completion
        // replayed by sync carries the identifier of the first attempt.
        val actionId = UUID.randomUUID().toString()
        return try {
            api().complete(id, actionId, request)
            true
        } catch (error: Exception) {
            // Client errors are rethrown and not queued, because replaying the same request would
            // fail the same way.
            if (error is HttpException && error.code() in 400..499) throw error
            session.actions(session.actions() + QueuedAction(actionId, "COMPLETE", id, json.encodeToString(request)))
            false
        }
    }
    suspend fun incident(id: String, request: IncidentRequest): Boolean = runOrQueue("INCIDENT", id, json.encodeToString(request)) { api().incident(id, request) }
    suspend fun finish(id: String, lat: Double, lng: Double) = api().finish(id, FinishRequest(lat, lng))
    suspend fun location(lat: Double, lng: Double, accuracy: Float?) {
        api().location(LocationRequest(lat, lng, accuracy))
    }

    // Client errors (4xx) are rethrown; any other failure queues the action for a later sync.
    private suspend fun <T> runOrQueue(kind: String, id: String, body: String, call: suspend () -> T): Boolean {
        try {
            call()
            return true
        } catch (error: Exception) {
            if (error is HttpException && error.code() in 400..499) throw error
            // The queue is read, extended and written back, and each queued entry gets its own new
            // UUID.
            session.actions(session.actions() + QueuedAction(UUID.randomUUID().toString(), kind, id, body))
            return false
        }
    }

    /**
     * Replays queued actions in stored order and returns how many remain. Succeeded actions are
     * dropped, as are those rejected with a 4xx. Example: with three queued, one succeeds, one
     * gets 404 and one times out, so 1 remains. A kind that matches no branch throws nothing and
     * is dropped.
     */
    suspend fun sync(): Int {
        val remaining = mutableListOf<QueuedAction>()
        for (action in session.actions()) {
            try {
                when (action.kind) {
                    "STATUS" -> api().status(action.targetId, json.decodeFromString(action.body))
                    "COMPLETE" -> api().complete(action.targetId, action.id, json.decodeFromString(action.body))
                    "INCIDENT" -> api().incident(action.targetId, json.decodeFromString(action.body))
                }
            } catch (error: Exception) {
                if (error !is HttpException || error.code() !in 400..499) remaining += action
            }
        }
        session.actions(remaining)
        return remaining.size
    }
    suspend fun logout() {
        // A failed server logout is ignored so the local session is still cleared.
        runCatching { api().logout() }
        session.clear()
    }
    suspend fun changePassword(current: String, next: String) {
        val response = api().changePassword(ChangePasswordRequest(current, next))
        if (!response.isSuccessful) throw HttpException(response)
    }
}
