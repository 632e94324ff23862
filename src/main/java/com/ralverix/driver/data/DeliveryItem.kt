package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A single line item of a delivery. */
@Serializable
data class DeliveryItem(
    val name: String,
    val quantity: Int = 0,
    @SerialName("unit_price") val unitPrice: Double = 0.0,
)
