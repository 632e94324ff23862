/*
 * Serializable record of one saved customer address, read from and written to JSON through
 * kotlinx.serialization.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, a missing city, province or delivery_notes becomes null and a missing is_default
 * becomes false.
 */
@Serializable
data class CustomerAddress(
    val id: String,
    val slug: String,
    val label: String,
    val address: String,
    val city: String? = null,
    val province: String? = null,
    @SerialName("delivery_notes") val deliveryNotes: String? = null,
    @SerialName("is_default") val isDefault: Boolean = false,
)
