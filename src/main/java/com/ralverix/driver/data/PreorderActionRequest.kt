/*
 * Serializable payload carrying a single action string for a preorder request.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class PreorderActionRequest(
    val action: String
)
