/*
 * Holds one immutable snapshot of the app's data, covering driver routes as well as customer
 * catalog, orders, addresses, notifications, recurring rules and subscriptions. Every field has a
 * default, so calling the constructor with no arguments yields an empty starting state.
 */
package com.ralverix.driver

import com.ralverix.driver.data.CatalogProduct
import com.ralverix.driver.data.CommercialPlan
import com.ralverix.driver.data.CustomerAddress
import com.ralverix.driver.data.CustomerNotification
import com.ralverix.driver.data.CustomerOrder
import com.ralverix.driver.data.CustomerProfile
import com.ralverix.driver.data.CustomerSubscription
import com.ralverix.driver.data.LoginResponse
import com.ralverix.driver.data.RecurringPreorder
import com.ralverix.driver.data.RecurringRule
import com.ralverix.driver.data.RouteStop
import com.ralverix.driver.data.UpcomingRoute

/**
 * As a data class, a changed state comes from copy(), which keeps each field not named, and
 * equality compares field values.
 */
data class DriverState(
    val loading: Boolean = false,
    val login: LoginResponse? = null,
    val stops: List<RouteStop> = emptyList(),
    val upcoming: List<UpcomingRoute> = emptyList(),
    val error: String? = null,
    val offline: Int = 0,
    val customerProfile: CustomerProfile? = null,
    val products: List<CatalogProduct> = emptyList(),
    val customerOrders: List<CustomerOrder> = emptyList(),
    val addresses: List<CustomerAddress> = emptyList(),
    val notifications: List<CustomerNotification> = emptyList(),
    val orderCreated: String? = null,
    val recurringRules: List<RecurringRule> = emptyList(),
    val recurringPreorders: List<RecurringPreorder> = emptyList(),
    val commercialPlans: List<CommercialPlan> = emptyList(),
    val subscriptions: List<CustomerSubscription> = emptyList()
)
