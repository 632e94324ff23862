/*
 * Serializable latitude/longitude fix, with accuracy defaulting to null when not supplied.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationRequest(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float? = null,
)
