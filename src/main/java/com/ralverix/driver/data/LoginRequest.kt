/*
 * Serializable email-and-password pair, encoded under these exact property names.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
