/*
 * Describes one upcoming route decoded from JSON by kotlinx.serialization.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults: stops becomes 0, the other optional fields null.
 */
@Serializable
data class UpcomingRoute(
    val id: String,
    @SerialName("route_date") val routeDate: String,
    val status: String,
    val vehicle: String? = null,
    val plate: String? = null,
    val stops: Int = 0,
    @SerialName("estimated_distance_km") val distance: Double? = null,
    @SerialName("estimated_duration_minutes") val duration: Int? = null
)
