/*
 * Carries all four editable profile fields, every one required and non-null.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerProfileUpdate(
    val email: String,
    val phone: String,
    val address: String,
    val city: String,
)
