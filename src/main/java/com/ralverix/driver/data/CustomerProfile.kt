package com.ralverix.driver.data

import kotlinx.serialization.Serializable

/**
 * The customer's profile with one provider, told apart by slug.
 */
@Serializable
data class CustomerProfile(
    val slug: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val city: String? = null,
)
