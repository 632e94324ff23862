/*
 * Describes a serializable recurring plan with its price, order lines, frequency and schedule.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, name, slug and provider must appear in the JSON; every other field takes its default
 * when absent.
 */
@Serializable
data class CommercialPlan(
    val id: String,
    val name: String,
    val description: String? = null,
    @SerialName("monthly_price") val monthlyPrice: Double = 0.0,
    val items: List<CustomerOrderLine> = emptyList(),
    val frequency: String = "MONTHLY",
    val schedule: RecurringSchedule = RecurringSchedule(),
    val slug: String,
    val provider: String
)
