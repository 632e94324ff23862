/*
 * Represents one customer order decoded with kotlinx.serialization, mapping snake_case keys to
 * Kotlin properties.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless id, status, provider and tenant_slug are present; every other field is
 * optional and takes its default when missing.
 */
@Serializable
data class CustomerOrder(
    val id: String,
    val status: String,
    val total: Double = 0.0,
    @SerialName("payment_status") val paymentStatus: String = "PENDING",
    @SerialName("scheduled_for") val scheduledFor: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val provider: String,
    @SerialName("tenant_slug") val tenantSlug: String,
    val location: String? = null,
    @SerialName("location_address") val locationAddress: String? = null,
    val items: List<DeliveryItem> = emptyList(),
    val reviewed: Boolean = false,
)
