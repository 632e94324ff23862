/*
 * Decodes an order-creation reply; an absent total becomes 0.0.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateCustomerOrderResponse(
    val id: String,
    val total: Double = 0.0,
)
