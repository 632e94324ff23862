/*
 * Click callback that raises one product's count in the shared quantity map.
 */
package com.ralverix.driver.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.ralverix.driver.data.CatalogProduct

class IncrementQuantity(private val quantities: SnapshotStateMap<String, Int>, private val product: CatalogProduct) : () -> Unit {
    override fun invoke() {
        // An id with no entry starts from 0, so the first press stores 1.
        quantities[product.id] = (quantities[product.id] ?: 0) + 1
    }
}
