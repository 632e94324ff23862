/*
 * Checks the repository and DriverVm directly, without the UI. It covers how the offline queue
 * stores, keeps, sends and drops actions, how a stored queue that no longer decodes is read, and
 * how sign-in treats accounts with one or several tenants. With no compose rule here, the tests
 * use a polling loop of their own.
 */
package com.ralverix.driver

import android.content.Context
import com.ralverix.driver.data.CompleteRequest
import com.ralverix.driver.data.IncidentRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException

/** The rules that the jobs rest on, through the app's own repository and view model. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule val host = StubHost()
    private val app get() = RuntimeEnvironment.getApplication() as RalverixApp
    private val repository get() = app.repository

    /**
     * Runs the posted main-looper work on each pass, so work the view model posts there can
     * finish. After ten seconds, check throws IllegalStateException with the message "timed out".
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun queueSendsLaterAndDropsRefusals() = runBlocking {
        repository.login("driver@bluewell.test", "driver123").let { repository.select(it, it.tenants.single()) }
        // s-3 is already DELIVERED, so the stub answers 422. The HttpException reaches the caller,
        // and nothing is queued.
        val refused = runCatching { repository.setStatus("s-3", "ARRIVED") }.exceptionOrNull()
        assertEquals(422, (refused as HttpException).code())
        assertEquals(0, repository.session.actions().size)

        host.backend.stop()
        // Each call gives false when the action could not be sent and was kept for later.
        assertFalse(repository.setStatus("s-1", "ARRIVED"))
        assertFalse(repository.setStatus("s-3", "ARRIVED"))
        assertFalse(repository.complete("s-1", CompleteRequest(paymentAmount = 5000.0)))
        assertFalse(repository.incident("s-2", IncidentRequest("ABSENT", "")))
        val queued = repository.session.actions()
        // There is no STATUS s-1 in the expected queue, so the test requires that the later
        // COMPLETE for s-1 take its place.
        assertEquals(listOf("STATUS s-3", "COMPLETE s-1", "INCIDENT s-2"), queued.map { "${it.kind} ${it.targetId}" })
        // With the server still down, sync returns the count still waiting, and all three actions
        // remain with the same ids.
        assertEquals(3, repository.sync())
        assertEquals(queued.map { it.id }, repository.session.actions().map { it.id })

        host.backend.start()
        // STATUS s-3 is refused with 422 and dropped, while the other two are sent, so nothing
        // remains.
        assertEquals(0, repository.sync())
        // The only key is the queued completion's id, so that id must be what the app sends as its
        // Idempotency-Key.
        assertEquals(setOf(queued[1].id), host.backend.completions.keys)
        assertEquals(listOf("DELIVERED", "FAILED", "DELIVERED"), host.backend.driver.stops.map { it.status })
    }

    @Test
    fun storedQueueThatNoLongerDecodesReadsAsEmpty() {
        // The stored action lacks every field except id, so it cannot decode into a full action.
        app.getSharedPreferences("ralverix_offline_queue", Context.MODE_PRIVATE).edit().putString("actions", "[{\"id\":1}]").commit()
        assertEquals(0, repository.session.actions().size)
        assertEquals(0, DriverVm(repository).state.value.offline)
    }

    @Test
    fun loginPicksASingleTenantAndHoldsSeveral() {
        val several = DriverVm(repository)
        several.login("multi@bluewell.test", "multi123")
        // The multi account has two tenants, so login waits in the state for a choice.
        until { several.state.value.login != null }
        assertEquals(2, several.state.value.login?.tenants?.size)
        // No token is stored until a tenant is chosen.
        assertNull(repository.session.token)

        val single = DriverVm(repository)
        single.login("driver@bluewell.test", "driver123")
        // With a single tenant, it is chosen without asking and the route loads.
        until { single.state.value.stops.isNotEmpty() }
        assertNull(single.state.value.login)
        assertEquals("bluewell-norte", repository.session.tenant)
    }
}
