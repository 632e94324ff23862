/*
 * Serializable request carrying a single status string, serialized under the property name status.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionStatusRequest(val status: String)
