package com.ralverix.driver.data

import kotlinx.serialization.Serializable

/**
 * Absent lists decode as empty.
 */
@Serializable
data class CustomerExperience(
    val notifications: List<CustomerNotification> = emptyList(),
    val plans: List<CommercialPlan> = emptyList(),
    val subscriptions: List<CustomerSubscription> = emptyList(),
)
