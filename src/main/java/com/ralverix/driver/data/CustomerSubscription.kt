/*
 * Holds one customer subscription decoded with kotlinx.serialization, mapping snake_case JSON keys
 * to properties and keeping delivery times as raw strings.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the two delivery fields have defaults, so JSON may omit them; every other field must be
 * present to decode.
 */
@Serializable
data class CustomerSubscription(
    val id: String,
    @SerialName("plan_id") val planId: String,
    val status: String,
    @SerialName("next_delivery_on") val nextDeliveryOn: String? = null,
    @SerialName("last_delivered_at") val lastDeliveredAt: String? = null,
    val slug: String,
    val plan: String
)
