/*
 * Holds a serializable JSON body whose payment and receipt fields map to snake_case keys.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so callers may set only the fields that apply.
 */
@Serializable
data class CompleteRequest(
    @SerialName("received_by") val receivedBy: String? = null,
    @SerialName("payment_amount") val paymentAmount: Double = 0.0,
    @SerialName("payment_method") val paymentMethod: String = "CASH",
    val returnables: Int = 0,
    val notes: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
