/*
 * Serializable recurrence rule: a weekday list, empty by default, and an optional day of month
 * stored under day_of_month.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecurringSchedule(
    val weekdays: List<Int> = emptyList(),
    @SerialName("day_of_month")
    val dayOfMonth: Int? = null,
)
