package com.ralverix.driver.data

import kotlinx.serialization.Serializable

/**
 * A promotion on a catalog product; its price is already in the product's effective_price.
 */
@Serializable
data class CatalogPromotion(
    val name: String,
)
