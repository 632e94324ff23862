/*
 * Serializable holder of recurring rules and preorders; each list defaults empty.
 */
package com.ralverix.driver.data

import kotlinx.serialization.Serializable

@Serializable
data class RecurringData(
    val rules: List<RecurringRule> = emptyList(),
    val preorders: List<RecurringPreorder> = emptyList(),
)
