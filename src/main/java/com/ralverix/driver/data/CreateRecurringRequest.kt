/*
 * Defines the serializable request body for creating a recurring order, mapping snake_case JSON
 * keys onto Kotlin properties.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization's default Json settings, leadDays is left out of the output when it
 * equals 1, and a missing lead_days decodes to 1.
 */
@Serializable
data class CreateRecurringRequest(
    @SerialName("tenant_slug") val tenantSlug: String,
    val name: String,
    val frequency: String,
    @SerialName("next_run") val nextRun: String,
    val items: List<CustomerOrderLine>,
    val schedule: RecurringSchedule,
    @SerialName("lead_days") val leadDays: Int = 1,
)
