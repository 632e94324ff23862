/*
 * Serializable record of four strings whose serial names match their property names.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class Tenant(val slug: String, val name: String, val plan: String, val role: String)
