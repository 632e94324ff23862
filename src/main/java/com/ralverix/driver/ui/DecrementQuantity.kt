/*
 * Click callback that lowers one product's count in the shared quantity map.
 */
package com.ralverix.driver.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.ralverix.driver.data.CatalogProduct

class DecrementQuantity(private val quantities: SnapshotStateMap<String, Int>, private val product: CatalogProduct) : () -> Unit {
    override fun invoke() {
        // An absent id reads as 0, and 0 - 1 = -1 is clamped back to 0.
        quantities[product.id] = ((quantities[product.id] ?: 0) - 1).coerceAtLeast(0)
    }
}
