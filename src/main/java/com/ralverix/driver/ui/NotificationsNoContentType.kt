/*
 * Content-type function for notifications that returns null for every item.
 */
package com.ralverix.driver.ui

val NotificationsNoContentType: (Any?) -> Any? = { null }
