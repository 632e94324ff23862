/*
 * Serializable request holding a plan ID and a next-delivery string, mapped to serial names
 * plan_id and next_delivery_on.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscribeRequest(
    @SerialName("plan_id") val planId: String,
    @SerialName("next_delivery_on") val nextDeliveryOn: String,
)
