/*
 * Stateless key function that returns null for any item.
 */
package com.ralverix.driver.ui

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
