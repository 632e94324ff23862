/*
 * One order line, a product id and quantity; JSON names the id product_id.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomerOrderLine(
    @SerialName("product_id") val productId: String,
    val quantity: Int,
)
