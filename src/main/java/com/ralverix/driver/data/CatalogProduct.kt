package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A product from the merchant's catalog.
//
// Optional fields default safely so a sparse payload still decodes.
// `imageDisplayMode` defaults to "ICON" when the payload omits it.
@Serializable
data class CatalogProduct(
    val id: String,
    val name: String,
    val description: String? = null,
    val price: Double = 0.0,
    @SerialName("effective_price") val effectivePrice: Double = price,
    val stock: Int = 0,
    // Unit label for the product's quantity.
    val unit: String? = null,
    val category: String? = null,
    val returnable: Boolean = false,
    val images: List<String> = emptyList(),
    @SerialName("image_display_mode") val imageDisplayMode: String = "ICON",
    val promotion: CatalogPromotion? = null,
)
