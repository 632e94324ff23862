/*
 * A user record that kotlinx.serialization can encode and decode.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val name: String,
    val email: String
)
