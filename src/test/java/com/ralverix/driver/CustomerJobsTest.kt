/*
 * Customer flows against the stub's client account, whose only tenant is Bluewell Norte with the
 * CLIENT role. Each test signs in and waits for the catalogue, then drives one screen through the
 * UI. It then checks the account's lists, which the stub's handlers change in place. Some tests
 * also edit those lists directly, to make the next answer fail or pass.
 */
package com.ralverix.driver

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.ralverix.driver.data.DeliveryItem
import com.ralverix.driver.data.RecurringRule
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CustomerJobsTest : AppTest() {
    /**
     * A getter, so every read goes to the live account that the stub's handlers change.
     */
    private val client get() = backend.client

    @Before
    fun customer() {
        signIn("cliente@bluewell.test", "cliente123")
        // Bidón 12 L is a catalogue product, so seeing it means the catalogue has loaded.
        await("Bidón 12 L")
    }

    @Test
    fun cartOrderGoesToTheDefaultAddress() {
        listOf("Promo invierno", "$ 1.500,00", "Stock: 25 bidón").forEach { assertTrue(it, has(it)) }
        // The first "+" is Bidón 20 L and the second is Bidón 12 L. Two taps up and one down leave
        // 1 of the first; two taps leave 2 of the second.
        tap("+", 0)
        tap("+", 0)
        tap("-", 0)
        tap("+", 1)
        tap("+", 1)
        tap("Hacer pedido")
        // The stub's id counter starts at 100, and this order draws the first id in the test.
        await("Pedido creado: o-100")
        val order = client.orders.last()
        // The stub takes the location label from the address id that the app sends, so "Casa"
        // shows that the default address a-2 was picked without any choice being made.
        assertEquals("Casa", order.location)
        // 1 × 2500 + 2 × 1500 = 5500. The 12 L bottle counts at 1500, its promotion price, not its
        // list price of 1800.
        assertEquals(5500.0, order.total, 0.0)
        // Compared as sets because the order of the lines is not checked.
        assertEquals(setOf(DeliveryItem("Bidón 20 L", 1, 2500.0), DeliveryItem("Bidón 12 L", 2, 1500.0)), order.items.toSet())
    }

    @Test
    fun ordersShowTheCustomersOrders() {
        tap("Pedidos")
        await("Bluewell Norte · DELIVERED")
        listOf("Pago: PAID · $ 5.000,00", "01/12/2026", "Av. Santa Fe 2200", "2× Bidón 20 L").forEach { assertTrue(it, has(it)) }
    }

    @Test
    fun planIsPausedAndAnotherSubscribed() {
        tap("Planes")
        // Plan pl-1 has a single line of 4 units of p-1, which is Bidón 20 L.
        assertTrue(has("4 Bidón 20 L"))
        tap("Pausar plan")
        await("Activar plan")
        assertEquals("PAUSED", client.subscriptions[0].status)
        tap("Seleccionar plan")
        // "mañana" is not an ISO date, so the stub's date parse fails and it answers 422.
        type("Primera entrega (AAAA-MM-DD)", "mañana")
        tap("Suscribirme")
        await("HTTP 422")
        tap("Seleccionar plan")
        // Three days ahead passes the stub's rule that the first delivery must come after today.
        val date = LocalDate.now().plusDays(3).toString()
        type("Primera entrega (AAAA-MM-DD)", date)
        tap("Suscribirme")
        await("Pausar plan")
        // pl-2 is the plan that was subscribed; the stub refuses a second subscription to pl-1.
        assertEquals(listOf("pl-2", "ACTIVE", date), client.subscriptions.last().let { listOf(it.planId, it.status, it.nextDeliveryOn) })
    }

    @Test
    fun recurringRulesPreordersAndNewRule() {
        // Puts an item in the cart before the rule is made. The stub answers 422 to a recurring
        // order that has no items.
        tap("+", 2)
        tap("Recurrentes")
        // The rule's switch is the only toggleable node; turning it off sends active=false.
        compose.onNode(isToggleable()).performClick()
        // The request is asynchronous, so the test polls the stub's list instead of the screen.
        until { !client.rules[0].active }
        // The stub confirms only PENDING pre-orders, so this change makes the next Confirm fail
        // with 422.
        client.preorders[0] = client.preorders[0].copy(status = "SKIPPED")
        tap("Confirmar")
        await("HTTP 422")
        // Back to PENDING, so the second Confirm is accepted.
        client.preorders[0] = client.preorders[0].copy(status = "PENDING")
        tap("Confirmar")
        await("CONFIRMED")
        assertEquals("CONFIRMED", client.preorders[0].status)
        type("Nombre", "Oficina")
        tap("Mensual")
        type("Próxima (AAAA-MM-DD)", "2027-01-10")
        type("Día del mes", "10")
        tap("Crear recurrencia")
        until { client.rules.size == 2 }
        // rr-100 is the first id drawn in this test. The day of the month is not part of
        // RecurringRule, so the typed 10 is not checked here.
        assertEquals(RecurringRule("rr-100", "Oficina", "MONTHLY", "2027-01-10", true, "bluewell-norte", "Bluewell Norte"), client.rules.last())
    }

    @Test
    fun tapMarksANotificationRead() {
        tap("Avisos")
        // This is n-2, the seeded notification that has no readAt.
        tap("Nuevo plan disponible")
        gone("Tocar para marcar como leída")
        // The stub fills in readAt with the current time only when it is still null.
        assertNotNull(client.notifications[1].readAt)
    }

    @Test
    fun profileIsSavedThenSignedOut() {
        tap("Perfil")
        await("cliente@bluewell.test")
        type("Phone", "11-4444-0000")
        type("City", "Quilmes")
        tap("Guardar")
        // The PATCH replaces the profile for this tenant, so the test waits for the city to change
        // before it checks the phone.
        until { client.profiles[0].city == "Quilmes" }
        assertEquals("11-4444-0000", client.profiles[0].phone)
        tap("Cerrar sesión")
        await("Sign in")
    }
}
