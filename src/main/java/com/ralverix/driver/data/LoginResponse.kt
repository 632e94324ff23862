/*
 * Serializable login result: token, lifetime read from the "expires_in" key, the user, and their
 * tenants.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    @SerialName("expires_in") val expiresIn: Int,
    val user: User,
    val tenants: List<Tenant>,
)
