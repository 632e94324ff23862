package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A recurring delivery rule; rules are active unless stated otherwise.
 */
@Serializable
data class RecurringRule(
    val id: String,
    val name: String? = null,
    val frequency: String,
    @SerialName("next_run") val nextRun: String? = null,
    val active: Boolean = true,
    val slug: String,
    val provider: String
)
