/*
 * Serializable queued action; createdAt defaults to current epoch milliseconds when not supplied.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class QueuedAction(
    val id: String,
    val kind: String,
    val targetId: String,
    val body: String,
    val createdAt: Long = System.currentTimeMillis(),
)
