/*
 * Request body for reporting a stop incident, holding the type and notes.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable data class IncidentRequest(val type: String, val notes: String)
