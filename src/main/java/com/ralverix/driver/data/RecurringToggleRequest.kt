/*
 * Serializable payload carrying a single Boolean field named active.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class RecurringToggleRequest(val active: Boolean)
