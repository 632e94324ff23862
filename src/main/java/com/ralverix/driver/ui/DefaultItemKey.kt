package com.ralverix.driver.ui

/**
 * Gives every item a null key, so the list falls back to position-based keys.
 */
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
