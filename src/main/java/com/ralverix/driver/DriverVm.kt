/*
 * Holds the screen state for customer and driver sessions in one MutableStateFlow of DriverState
 * and turns each user action into a coroutine that calls the repository. Most actions run their
 * call inside runCatching, put the exception message into error on failure, and call refresh on
 * success. refresh reloads whatever the current session role needs, so it reads whatever role
 * login or select left in repo.session. logout swaps the whole state for a fresh DriverState.
 */
package com.ralverix.driver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralverix.driver.data.CompleteRequest
import com.ralverix.driver.data.CreateRecurringRequest
import com.ralverix.driver.data.CustomerOrderLine
import com.ralverix.driver.data.CustomerProfileUpdate
import com.ralverix.driver.data.DriverRepository
import com.ralverix.driver.data.IncidentRequest
import com.ralverix.driver.data.Tenant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DriverVm(private val repo: DriverRepository) : ViewModel() {
    /**
     * offline starts as the number of actions already queued in the session and is recounted after
     * every driver refresh.
     */
    val state = MutableStateFlow(DriverState(offline = repo.session.actions().size))

    /**
     * loggedIn and isCustomer are getters, so each read checks the session as it is now rather
     * than at construction.
     */
    val loggedIn get() = repo.session.token != null
    val isCustomer get() = repo.session.role == "CLIENT"

    fun login(email: String, password: String) = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        runCatching { repo.login(email, password) }
            .onSuccess {
                // With exactly one tenant it is selected and data loads at once. With zero or
                // several tenants, the result is kept in state.login so a tenant can be picked
                // later through select.
                if (it.tenants.size == 1) { repo.select(it, it.tenants.first()); state.update { s -> s.copy(loading = false) }; refresh() }
                else state.update { s -> s.copy(loading = false, login = it) }
            }
            .onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    fun select(tenant: Tenant) {
        // If no login result is pending, the repository select is skipped, but login is still
        // cleared and refresh still runs.
        state.value.login?.let { repo.select(it, tenant) }
        state.update { it.copy(login = null) }
        refresh()
    }

    /**
     * Every path through refresh ends by setting loading to false, so the actions below can leave
     * loading true and rely on this call to clear it.
     */
    fun refresh() = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        // Customers load their own bundle; drivers push queued actions before reloading the route.
        if (repo.session.role == "CLIENT") {
            runCatching { repo.loadCustomer() }
                .onSuccess { c -> state.update {
                    it.copy(loading = false, customerProfile = c.profile, products = c.products, customerOrders = c.orders, addresses = c.addresses,
                        notifications = c.notifications, recurringRules = c.recurringRules, recurringPreorders = c.recurringPreorders,
                        commercialPlans = c.plans, subscriptions = c.subscriptions)
                } }
                .onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
            return@launch
        }
        // sync runs before load, so a failed sync skips load and keeps the previous stops and
        // upcoming routes. offline is re-read on both outcomes because sync may have drained
        // part of the queue before failing.
        runCatching { repo.sync(); repo.load() }
            .onSuccess { (stops, upcoming) -> state.update { it.copy(loading = false, stops = stops, upcoming = upcoming, offline = repo.session.actions().size) } }
            .onFailure { e -> state.update { it.copy(loading = false, error = e.message, offline = repo.session.actions().size) } }
    }

    fun createCustomerOrder(cart: Map<String, Int>, addressId: String?, notes: String?) = viewModelScope.launch {
        // orderCreated is cleared first so a previous order's id is not shown while this one is in
        // flight.
        state.update { it.copy(loading = true, error = null, orderCreated = null) }
        // Each cart entry becomes one CustomerOrderLine from its key and count, so a cart of "p1"
        // to 2 gives a single line ("p1", 2). Because the map keys are unique, no product appears
        // twice in the order.
        runCatching { repo.createCustomerOrder(cart.map { entry -> CustomerOrderLine(entry.key, entry.value) }, addressId, notes) }
            .onSuccess { response -> state.update { it.copy(orderCreated = response.id) }; refresh() }
            .onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    fun updateCustomerProfile(request: CustomerProfileUpdate) = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        // On success loading stays true until the refresh that follows clears it.
        runCatching { repo.updateCustomerProfile(request) }
            .onSuccess { refresh() }
            .onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    /**
     * No refresh follows a password change. Loading is cleared first and onDone is called only on
     * success.
     */
    fun changePassword(current: String, next: String, onDone: () -> Unit) = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        runCatching { repo.changePassword(current, next) }
            .onSuccess { state.update { it.copy(loading = false) }; onDone() }
            .onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    /**
     * The result of marking a notification read is ignored, so refresh runs even after a failure,
     * and refresh's own outcome decides what error shows.
     */
    fun readNotification(id: String) = viewModelScope.launch { runCatching { repo.readCustomerNotification(id) }; refresh() }

    /**
     * Like subscriptionStatus and preorderAction, this call never sets loading. A failure only
     * records error, and a success hands loading to refresh.
     */
    fun toggleRecurring(id: String, active: Boolean) = viewModelScope.launch {
        runCatching { repo.toggleRecurring(id, active) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }

    fun createRecurring(request: CreateRecurringRequest) = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        runCatching { repo.createRecurring(request) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    fun subscribe(planId: String, next: String) = viewModelScope.launch {
        state.update { it.copy(loading = true, error = null) }
        runCatching { repo.subscribe(planId, next) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(loading = false, error = e.message) } }
    }

    fun subscriptionStatus(id: String, status: String) = viewModelScope.launch {
        runCatching { repo.subscriptionStatus(id, status) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }

    fun preorderAction(id: String, action: String) = viewModelScope.launch {
        runCatching { repo.preorderAction(id, action) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }

    /**
     * The driver actions status, complete and incident are followed by refresh, which runs sync
     * before load. The stop list and the offline count therefore update only after that refresh.
     */
    fun status(id: String, value: String) = viewModelScope.launch {
        runCatching { repo.setStatus(id, value) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }

    fun complete(id: String, request: CompleteRequest) = viewModelScope.launch {
        runCatching { repo.complete(id, request) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }

    fun incident(id: String, request: IncidentRequest) = viewModelScope.launch {
        runCatching { repo.incident(id, request) }.onSuccess { refresh() }.onFailure { e -> state.update { it.copy(error = e.message) } }
    }
    /**
     * Resets every field to the DriverState defaults, offline included, instead of recounting the
     * session queue.
     */
    fun logout() = viewModelScope.launch { repo.logout(); state.value = DriverState() }
}
