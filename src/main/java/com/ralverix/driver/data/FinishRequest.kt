/*
 * Request body for finishing a route, holding coordinates as doubles.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable data class FinishRequest(val latitude: Double, val longitude: Double)
