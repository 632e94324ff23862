/*
 * Gathers a customer's profile with their products, orders, addresses, notifications, plans,
 * subscriptions, recurring rules and preorders in one immutable value.
 */
package com.ralverix.driver.data

/**
 * Only profile may be null; each list is non-null, so a customer with no entries of a kind has an
 * empty list.
 */
data class CustomerBundle(
    val profile: CustomerProfile?,
    val products: List<CatalogProduct>,
    val orders: List<CustomerOrder>,
    val addresses: List<CustomerAddress>,
    val notifications: List<CustomerNotification>,
    val plans: List<CommercialPlan>,
    val subscriptions: List<CustomerSubscription>,
    val recurringRules: List<RecurringRule>,
    val recurringPreorders: List<RecurringPreorder>,
)
