/*
 * Driver flows, mostly for the driver account. Its route r-1 has three stops: s-1 and s-2 are
 * PENDING and s-3 is DELIVERED. The tests tap through the route, delivered, upcoming and password
 * screens and check what the stub recorded. They also edit its stop list, or stop and restart the
 * stub, to drive reloads, errors and the offline queue.
 */
package com.ralverix.driver

import com.ralverix.driver.data.CompleteRequest
import com.ralverix.driver.data.IncidentRequest
import com.ralverix.driver.data.LocationRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DriverJobsTest : AppTest() {
    /**
     * A getter over the live list, so edits here are what the next route request returns.
     */
    private val stops get() = backend.driver.stops

    private fun driver() {
        signIn("driver@bluewell.test", "driver123")
        // This is the first stop's customer, so its name showing means the route has loaded.
        await("Ana Gómez")
    }

    @Test
    fun wrongPasswordStaysOnTheFormThenSignsIn() {
        signIn("driver@bluewell.test", "wrong")
        // The stub answers 401 when no account matches both the email and the password.
        await("HTTP 401")
        assertTrue(has("Sign in"))
        type("Password", "driver123")
        tap("Sign in")
        await("Ana Gómez")
    }

    @Test
    fun pickedTenantIsTheOneUsed() {
        signIn("multi@bluewell.test", "multi123")
        // The multi account belongs to two tenants, so sign-in stops at the picker.
        await("Choose a company")
        assertTrue(has("Bluewell Norte"))
        tap("Bluewell Sur")
        // 2700 is the price of Bluewell Sur's only product. Seeing it proves that the picked
        // tenant's catalogue loaded; in that tenant this account has the CLIENT role.
        await("$ 2.700,00")
        assertTrue(has("Diego Ruiz"))
    }

    @Test
    fun routeShowsOpenStopsAndReloads() {
        driver()
        // $5,000.00 is s-1's amount, 2 × 2500.
        listOf("Av. Rivadavia 1234, Buenos Aires", "PENDING", "2× Bidón 20 L", "$5,000.00", "Carlos Pérez").forEach { assertTrue(it, has(it)) }
        // s-3 is already DELIVERED, so its customer does not appear among the open stops.
        assertFalse(has("Lucía Fernández"))
        stops[1] = stops[1].copy(customer = "Carlos Refreshed")
        tap("Refresh")
        await("Carlos Refreshed")
        stops[1] = stops[1].copy(customer = "Carlos Polled")
        // Moving the compose clock 15 s ahead lets a timed reload pick up the change without any
        // tap.
        compose.mainClock.advanceTimeBy(15_000)
        await("Carlos Polled")
    }

    @Test
    fun statusButtonsSetTheStatus() {
        driver()
        tap("On the way")
        await("EN_ROUTE")
        tap("Arrived")
        await("ARRIVED")
        // stops[0] is s-1, the stop whose buttons were tapped.
        assertEquals("ARRIVED", stops[0].status)
    }

    @Test
    fun completedStopMovesToDelivered() {
        driver()
        tap("Complete")
        // The stub refuses any payment amount below 0 with 422.
        type("Payment amount", "-5")
        tap("Confirm")
        await("HTTP 422")
        tap("Complete")
        type("Received by", "Ana")
        tap("TRANSFER")
        tap("Confirm")
        gone("Ana Gómez")
        // 5000 and 2 are s-1's seeded amount and returnables, so the dialog must start with those
        // values. Only the name and the method were entered.
        assertEquals(listOf("s-1" to CompleteRequest("Ana", 5000.0, "TRANSFER", 2)), backend.completeCalls)
        tap("Delivered")
        await("Ana Gómez")
    }

    @Test
    fun incidentIsReported() {
        driver()
        tap("Incident")
        // The stub sets the stop to FAILED for any incident type that is not blank.
        tap("REJECTED")
        type("Notes", "Closed")
        tap("Confirm")
        await("FAILED")
        assertEquals(listOf("s-1" to IncidentRequest("REJECTED", "Closed")), backend.incidents)
        // With s-1 gone from the stub, the next incident for it gets 404 from the stub's lookup.
        stops.removeAt(0)
        tap("Incident")
        tap("Confirm")
        await("HTTP 404")
    }

    @Test
    fun offlineCompletionWaitsAndIsSentOnce() {
        driver()
        // While the server is down, requests cannot connect, so the completion is queued instead
        // of sent.
        backend.stop()
        tap("Complete")
        tap("Confirm")
        await("1 actions waiting to be sent")
        backend.start()
        tap("Refresh")
        gone("actions waiting")
        // The first Refresh empties the queue; this one loads the route the stub now holds, where
        // s-1 is DELIVERED.
        tap("Refresh")
        gone("Ana Gómez")
        // A single call: the stub records only the first request for each Idempotency-Key and
        // answers repeats from its stored result.
        assertEquals(listOf("s-1"), backend.completeCalls.map { it.first })
    }

    @Test
    fun deliveredTabHasNoActions() {
        driver()
        tap("Delivered")
        await("Lucía Fernández")
        assertFalse(has("Complete"))
        assertFalse(has("Ana Gómez"))
    }

    @Test
    fun upcomingRoutes() {
        driver()
        tap("Upcoming")
        await("Fiat Fiorino · AB123CD")
        // These are the first upcoming route's values: 12 stops, 34.5 km and 95 min.
        assertTrue(has("12 stops · 34.5 km · 95 min"))
    }

    @Test
    fun wrongCurrentPasswordKeepsTheDialog() {
        driver()
        tap("Password")
        type("Current password", "nope")
        type("New password", "nuevo123")
        tap("Save")
        // The stub answers 422 when the current password does not match, and the dialog must stay
        // open.
        await("HTTP 422")
        assertTrue(has("Change password"))
        type("Current password", "driver123")
        tap("Save")
        gone("Change password")
        assertEquals("nuevo123", backend.driver.password)
    }

    @Test
    fun logoutEndsTheSession() {
        driver()
        tap("Logout")
        await("Sign in")
        // The stub drops the token on logout; this test made the only sign-in, so the map ends up
        // empty.
        assertTrue(backend.tokens.isEmpty())
    }

    @Test
    fun finishAndLocationReachTheBackend() {
        driver()
        // Calls the app's repository directly, using the session that the UI sign-in stored.
        val repository = (compose.activity.application as RalverixApp).repository
        runBlocking {
            repository.finish("r-1", -34.6, -58.4)
            repository.location(-34.6, -58.4, 5f)
        }
        // Finishing r-1 marks every stop on that route COMPLETED, and all three seeded stops are
        // on r-1.
        assertTrue(stops.all { it.routeStatus == "COMPLETED" })
        assertEquals(listOf(LocationRequest(-34.6, -58.4, 5f)), backend.locations)
    }
}
