/*
 * Maps an index to contentType of items[index]; an out-of-range index throws.
 */
package com.ralverix.driver.ui

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
