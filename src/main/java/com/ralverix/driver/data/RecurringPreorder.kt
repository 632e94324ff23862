package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One recurring pre-order occurrence for a provider.
 */
@Serializable
data class RecurringPreorder(
    val id: String,
    val status: String,
    @SerialName("scheduled_for") val scheduledFor: String? = null,
    @SerialName("recurrence_name") val recurrenceName: String? = null,
    val slug: String,
    val provider: String
)
