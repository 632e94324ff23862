/*
 * Serializable payload carrying a single status string field.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class StatusRequest(val status: String)
