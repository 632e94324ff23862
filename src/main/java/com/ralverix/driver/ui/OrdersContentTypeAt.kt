/*
 * Turns a list index into that item's content type via contentType.
 */
package com.ralverix.driver.ui

class OrdersContentTypeAt(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
