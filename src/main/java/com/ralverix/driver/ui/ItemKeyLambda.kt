/*
 * Maps an index to key of items[index]; out-of-range indices throw.
 */
package com.ralverix.driver.ui

class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
