/*
 * Decodes a reply that reports whether completion succeeded, with an optional stop_id.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompleteResponse(
    val completed: Boolean,
    @SerialName("stop_id") val stopId: String? = null,
)
