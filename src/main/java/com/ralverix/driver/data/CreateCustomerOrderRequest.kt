/*
 * Serializable JSON body for creating a customer order; SerialName maps the snake_case keys,
 * location and notes default to null, and items must be given.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateCustomerOrderRequest(
    @SerialName("tenant_slug") val tenantSlug: String,
    @SerialName("customer_location_id") val customerLocationId: String? = null,
    @SerialName("delivery_notes") val deliveryNotes: String? = null,
    val items: List<CustomerOrderLine>,
)
