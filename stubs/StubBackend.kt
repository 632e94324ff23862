// Stand-in for the delivery backend that DriverApi calls, for the tests and the start command:
// an in-memory HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), seeded with three
// accounts, that applies the backend's rules to every path of DriverApi.
package com.ralverix.driver

import com.ralverix.driver.data.CatalogProduct
import com.ralverix.driver.data.CatalogPromotion
import com.ralverix.driver.data.ChangePasswordRequest
import com.ralverix.driver.data.CommercialPlan
import com.ralverix.driver.data.CompleteRequest
import com.ralverix.driver.data.CompleteResponse
import com.ralverix.driver.data.CreateCustomerOrderRequest
import com.ralverix.driver.data.CreateCustomerOrderResponse
import com.ralverix.driver.data.CreateRecurringRequest
import com.ralverix.driver.data.CustomerAddress
import com.ralverix.driver.data.CustomerExperience
import com.ralverix.driver.data.CustomerNotification
import com.ralverix.driver.data.CustomerOrder
import com.ralverix.driver.data.CustomerOrderLine
import com.ralverix.driver.data.CustomerProfile
import com.ralverix.driver.data.CustomerProfileUpdate
import com.ralverix.driver.data.CustomerSubscription
import com.ralverix.driver.data.DeliveryItem
import com.ralverix.driver.data.FinishRequest
import com.ralverix.driver.data.IncidentRequest
import com.ralverix.driver.data.LocationRequest
import com.ralverix.driver.data.LoginRequest
import com.ralverix.driver.data.LoginResponse
import com.ralverix.driver.data.PreorderActionRequest
import com.ralverix.driver.data.RecurringData
import com.ralverix.driver.data.RecurringPreorder
import com.ralverix.driver.data.RecurringRule
import com.ralverix.driver.data.RecurringSchedule
import com.ralverix.driver.data.RecurringToggleRequest
import com.ralverix.driver.data.RouteStop
import com.ralverix.driver.data.StatusRequest
import com.ralverix.driver.data.SubscribeRequest
import com.ralverix.driver.data.SubscriptionStatusRequest
import com.ralverix.driver.data.Tenant
import com.ralverix.driver.data.UpcomingRoute
import com.ralverix.driver.data.User
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class StubBackend(private val port: Int) {
    class Account(val user: User, var password: String, val tenants: List<Tenant>) {
        val stops = mutableListOf<RouteStop>()
        val upcoming = mutableListOf<UpcomingRoute>()
        val profiles = mutableListOf<CustomerProfile>()
        val addresses = mutableListOf<CustomerAddress>()
        val orders = mutableListOf<CustomerOrder>()
        val notifications = mutableListOf<CustomerNotification>()
        val subscriptions = mutableListOf<CustomerSubscription>()
        val rules = mutableListOf<RecurringRule>()
        val preorders = mutableListOf<RecurringPreorder>()
    }

    private class Fail(val code: Int, message: String) : Exception(message)

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val norte = Tenant("bluewell-norte", "Bluewell Norte", "PRO", "DRIVER")
    private val sur = Tenant("bluewell-sur", "Bluewell Sur", "BASIC", "CLIENT")
    val driver = Account(User("u-1", "Pablo Díaz", "driver@bluewell.test"), "driver123", listOf(norte))
    val multi = Account(User("u-2", "Diego Ruiz", "multi@bluewell.test"), "multi123", listOf(norte, sur))
    val client = Account(User("u-3", "Marta López", "cliente@bluewell.test"), "cliente123", listOf(norte.copy(role = "CLIENT")))
    private val accounts = listOf(driver, multi, client)
    val tokens = mutableMapOf<String, Account>()
    val products = mutableMapOf(
        norte.slug to mutableListOf(
            CatalogProduct("p-1", "Bidón 20 L", "Agua de mesa", 2500.0, stock = 40, unit = "bidón", returnable = true),
            CatalogProduct("p-2", "Bidón 12 L", "Agua mineral", 1800.0, 1500.0, 25, "bidón", promotion = CatalogPromotion("Promo invierno")),
            CatalogProduct("p-3", "Pack 6 botellas 2 L", null, 3200.0, stock = 10, unit = "pack"),
        ),
        sur.slug to mutableListOf(CatalogProduct("p-10", "Bidón 20 L", null, 2700.0, stock = 15, unit = "bidón")),
    )
    val plans = listOf(
        CommercialPlan("pl-1", "Plan Hogar", "Cuatro bidones al mes", 9000.0, listOf(CustomerOrderLine("p-1", 4)),
            schedule = RecurringSchedule(dayOfMonth = 5), slug = norte.slug, provider = norte.name),
        CommercialPlan("pl-2", "Plan Oficina", null, 16000.0, listOf(CustomerOrderLine("p-1", 2), CustomerOrderLine("p-3", 1)),
            "WEEKLY", RecurringSchedule(listOf(1, 4)), norte.slug, norte.name),
    )
    val completions = mutableMapOf<String, CompleteResponse>()
    val completeCalls = mutableListOf<Pair<String, CompleteRequest>>()
    val incidents = mutableListOf<Pair<String, IncidentRequest>>()
    val locations = mutableListOf<LocationRequest>()
    private var ids = 100
    private var server: HttpServer? = null

    init {
        val today = LocalDate.now()
        fun stop(id: String, seq: Int, customer: String, address: String, status: String, item: DeliveryItem) = RouteStop(
            "r-1", "IN_PROGRESS", id, seq, status, "o-$seq", "c-$seq", customer, address, "Buenos Aires", -34.6 - seq / 100.0, -58.4,
            item.quantity * item.unitPrice, listOf(item), item.quantity, "Timbre $seq", "${8 + seq}:30",
        )
        driver.stops += listOf(
            stop("s-1", 1, "Ana Gómez", "Av. Rivadavia 1234", "PENDING", DeliveryItem("Bidón 20 L", 2, 2500.0)),
            stop("s-2", 2, "Carlos Pérez", "Calle Mitre 456", "PENDING", DeliveryItem("Bidón 12 L", 3, 1500.0)),
            stop("s-3", 3, "Lucía Fernández", "Av. Belgrano 789", "DELIVERED", DeliveryItem("Pack 6 botellas 2 L", 1, 3200.0)),
        )
        driver.upcoming += listOf(
            UpcomingRoute("r-2", today.plusDays(1).toString(), "PLANNED", "Fiat Fiorino", "AB123CD", 12, 34.5, 95),
            UpcomingRoute("r-3", today.plusDays(2).toString(), "PLANNED", "Renault Kangoo", "AC456EF", 8, 21.0, 60),
        )
        multi.profiles += CustomerProfile(sur.slug, "Diego Ruiz", multi.user.email)
        client.profiles += CustomerProfile(norte.slug, "Marta López", client.user.email, "11-5555-0101", "Av. Santa Fe 2200", "CABA")
        client.addresses += listOf(
            CustomerAddress("a-1", norte.slug, "Oficina", "Av. Corrientes 1500", "CABA"),
            CustomerAddress("a-2", norte.slug, "Casa", "Av. Santa Fe 2200", "CABA", isDefault = true),
        )
        client.orders += CustomerOrder("o-1", "DELIVERED", 5000.0, "PAID", createdAt = "2026-12-01T10:00:00Z", provider = norte.name,
            tenantSlug = norte.slug, location = "Casa", locationAddress = "Av. Santa Fe 2200", items = listOf(DeliveryItem("Bidón 20 L", 2, 2500.0)))
        client.notifications += listOf(
            CustomerNotification("n-1", "Pedido entregado", "Tu pedido o-1 fue entregado.", "2026-12-01T12:00:00Z"),
            CustomerNotification("n-2", "Nuevo plan disponible", "Conocé el Plan Oficina."),
        )
        client.subscriptions += CustomerSubscription("sub-1", "pl-1", "ACTIVE", "2027-01-05", null, norte.slug, "Plan Hogar")
        client.rules += RecurringRule("rr-1", "Agua semanal", "WEEKLY", today.plusDays(5).toString(), true, norte.slug, norte.name)
        client.preorders += RecurringPreorder("pp-1", "PENDING", today.plusDays(5).toString(), "Agua semanal", norte.slug, norte.name)
    }

    fun start() = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            answer(exchange, exchange.requestBody.readBytes().decodeToString())
        } catch (e: Fail) {
            e.code to json.encodeToString(mapOf("error" to e.message))
        } catch (e: IllegalArgumentException) { // malformed JSON or a missing field
            422 to json.encodeToString(mapOf("error" to e.message))
        }
        exchange.responseHeaders.add("Content-Type", "application/json")
        val bytes = body?.toByteArray()
        exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    /** The ids in the path when method and path fit the pattern ("*" stands for an id), else null. */
    private fun HttpExchange.match(pattern: String): List<String>? {
        val want = pattern.split(' ', '/')
        val got = "$requestMethod ${requestURI.path.trim('/')}".split(' ', '/')
        if (want.size != got.size || want.indices.any { want[it] != "*" && want[it] != got[it] }) return null
        return want.indices.filter { want[it] == "*" }.map { got[it] }
    }

    private inline fun <reified T> ok(value: T, code: Int = 200) = code to json.encodeToString(value)
    private fun <T> MutableList<T>.find(id: String, idOf: (T) -> String): Int =
        indexOfFirst { idOf(it) == id }.takeIf { it >= 0 } ?: throw Fail(404, "$id not found")
    private fun check(valid: Boolean, message: String) { if (!valid) throw Fail(422, message) }
    private fun date(value: String) = runCatching { LocalDate.parse(value) }.getOrNull() ?: throw Fail(422, "bad date $value")

    private fun answer(ex: HttpExchange, body: String): Pair<Int, String?> {
        if (ex.match("POST api/auth/mobile-login") != null) {
            val request = json.decodeFromString<LoginRequest>(body)
            val account = accounts.firstOrNull { it.user.email == request.email && it.password == request.password }
                ?: throw Fail(401, "Invalid email or password")
            val token = UUID.randomUUID().toString()
            tokens[token] = account
            return ok(LoginResponse(token, 3600, account.user, account.tenants))
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val me = tokens[token] ?: throw Fail(401, "Not signed in")
        val tenant = me.tenants.firstOrNull { it.slug == ex.requestHeaders.getFirst("X-Tenant-Slug") } ?: throw Fail(403, "Not a member of this tenant")
        val path = ex.requestURI.path
        if (path.contains("/driver/") && tenant.role == "CLIENT" || path.startsWith("/customer/") && tenant.role != "CLIENT") {
            throw Fail(403, "Not allowed for role ${tenant.role}")
        }
        ex.match("POST api/auth/logout")?.let { tokens.remove(token); return 204 to null }
        ex.match("POST api/auth/change-password")?.let {
            val request = json.decodeFromString<ChangePasswordRequest>(body)
            check(request.currentPassword == me.password, "Current password is wrong")
            check(request.newPassword.length >= 6, "New password is too short")
            me.password = request.newPassword
            return 204 to null
        }
        customer(ex, body, me, tenant)?.let { return it }
        driverCall(ex, body, me)?.let { return it }
        throw Fail(404, "No such path ${ex.requestMethod} $path")
    }

    private fun customer(ex: HttpExchange, body: String, me: Account, tenant: Tenant): Pair<Int, String?>? {
        ex.match("GET customer/api/catalog")?.let { return ok(products[tenant.slug].orEmpty()) }
        ex.match("GET customer/api/orders")?.let { return ok(me.orders) }
        ex.match("GET customer/api/addresses")?.let { return ok(me.addresses) }
        ex.match("GET customer/api/profile")?.let { return ok(me.profiles) }
        ex.match("GET customer/api/experience")?.let {
            return ok(CustomerExperience(me.notifications, plans.filter { p -> me.tenants.any { it.slug == p.slug } }, me.subscriptions))
        }
        ex.match("GET customer/api/recurring-orders")?.let { return ok(RecurringData(me.rules, me.preorders)) }
        ex.match("POST customer/api/orders")?.let {
            val request = json.decodeFromString<CreateCustomerOrderRequest>(body)
            val seller = me.tenants.firstOrNull { it.slug == request.tenantSlug } ?: throw Fail(403, "Not a member of ${request.tenantSlug}")
            val address = request.customerLocationId?.let { id -> me.addresses[me.addresses.find(id) { it.id }] }
            val items = lines(request.items, seller.slug).map { (product, quantity) -> DeliveryItem(product.name, quantity, product.effectivePrice) }
            val order = CustomerOrder("o-${ids++}", "PENDING", items.sumOf { it.quantity * it.unitPrice }, createdAt = Instant.now().toString(),
                provider = seller.name, tenantSlug = seller.slug, location = address?.label, locationAddress = address?.address, items = items)
            me.orders += order
            return ok(CreateCustomerOrderResponse(order.id, order.total), 201)
        }
        ex.match("PATCH customer/api/profile")?.let {
            val request = json.decodeFromString<CustomerProfileUpdate>(body)
            check(request.email.contains('@'), "Email is not valid")
            val i = me.profiles.find(tenant.slug) { it.slug }
            me.profiles[i] = me.profiles[i].copy(email = request.email, phone = request.phone, address = request.address, city = request.city)
            return ok(me.profiles[i])
        }
        ex.match("PATCH customer/api/notifications/*/read")?.let { (id) ->
            val i = me.notifications.find(id) { it.id }
            me.notifications[i] = me.notifications[i].let { it.copy(readAt = it.readAt ?: Instant.now().toString()) }
            return ok(me.notifications[i])
        }
        ex.match("POST customer/api/subscriptions")?.let {
            val request = json.decodeFromString<SubscribeRequest>(body)
            val plan = plans.firstOrNull { p -> p.id == request.planId && me.tenants.any { it.slug == p.slug } } ?: throw Fail(404, "${request.planId} not found")
            check(date(request.nextDeliveryOn) > LocalDate.now(), "The first delivery must be in the future")
            check(me.subscriptions.none { it.planId == plan.id }, "Already subscribed to ${plan.name}")
            me.subscriptions += CustomerSubscription("sub-${ids++}", plan.id, "ACTIVE", request.nextDeliveryOn, null, plan.slug, plan.name)
            return 201 to null
        }
        ex.match("PATCH customer/api/subscriptions/*")?.let { (id) ->
            val status = json.decodeFromString<SubscriptionStatusRequest>(body).status
            check(status == "ACTIVE" || status == "PAUSED", "Unknown status $status")
            val i = me.subscriptions.find(id) { it.id }
            me.subscriptions[i] = me.subscriptions[i].copy(status = status)
            return 204 to null
        }
        ex.match("PATCH customer/api/recurring-preorders/*")?.let { (id) ->
            val action = json.decodeFromString<PreorderActionRequest>(body).action
            val status = mapOf("CONFIRM" to "CONFIRMED", "SKIP" to "SKIPPED")[action] ?: throw Fail(422, "Unknown action $action")
            val i = me.preorders.find(id) { it.id }
            check(me.preorders[i].status == "PENDING", "Pre-order $id is ${me.preorders[i].status}")
            me.preorders[i] = me.preorders[i].copy(status = status)
            return 204 to null
        }
        ex.match("POST customer/api/recurring-orders")?.let {
            val request = json.decodeFromString<CreateRecurringRequest>(body)
            val seller = me.tenants.firstOrNull { it.slug == request.tenantSlug } ?: throw Fail(403, "Not a member of ${request.tenantSlug}")
            check(request.frequency in listOf("WEEKLY", "MONTHLY"), "Unknown frequency ${request.frequency}")
            check(request.name.isNotBlank(), "A name is needed")
            date(request.nextRun)
            lines(request.items, seller.slug)
            val rule = RecurringRule("rr-${ids++}", request.name, request.frequency, request.nextRun, true, seller.slug, seller.name)
            me.rules += rule
            return ok(rule, 201)
        }
        ex.match("PATCH customer/api/recurring-orders/*")?.let { (id) ->
            val i = me.rules.find(id) { it.id }
            me.rules[i] = me.rules[i].copy(active = json.decodeFromString<RecurringToggleRequest>(body).active)
            return ok(me.rules[i])
        }
        return null
    }

    /** Each line's product from the tenant's catalogue with its quantity; unknown products give 404. */
    private fun lines(items: List<CustomerOrderLine>, slug: String): List<Pair<CatalogProduct, Int>> {
        check(items.isNotEmpty() && items.all { it.quantity > 0 }, "Items need a quantity above 0")
        val catalog = products[slug].orEmpty()
        return items.map { line -> (catalog.firstOrNull { it.id == line.productId } ?: throw Fail(404, "${line.productId} not found")) to line.quantity }
    }

    private fun driverCall(ex: HttpExchange, body: String, me: Account): Pair<Int, String?>? {
        ex.match("GET api/driver/route")?.let { return ok(me.stops) }
        ex.match("GET api/driver/routes/upcoming")?.let { return ok(me.upcoming) }
        ex.match("PATCH api/driver/stops/*")?.let { (id) ->
            val status = json.decodeFromString<StatusRequest>(body).status
            check(status in listOf("PENDING", "EN_ROUTE", "ARRIVED"), "Unknown status $status")
            val i = me.stops.find(id) { it.stopId }
            check(me.stops[i].status != "DELIVERED", "Stop $id is already delivered")
            me.stops[i] = me.stops[i].copy(status = status)
            return ok(me.stops[i])
        }
        ex.match("POST api/driver/stops/*/complete")?.let { (id) ->
            val key = ex.requestHeaders.getFirst("Idempotency-Key") ?: throw Fail(422, "Idempotency-Key is needed")
            completions[key]?.let { return ok(it) }
            val request = json.decodeFromString<CompleteRequest>(body)
            val i = me.stops.find(id) { it.stopId }
            check(me.stops[i].status != "DELIVERED", "Stop $id is already delivered")
            check(request.paymentMethod in listOf("CASH", "TRANSFER") && request.paymentAmount >= 0, "Bad payment")
            me.stops[i] = me.stops[i].copy(status = "DELIVERED", returnables = request.returnables)
            completeCalls += id to request
            return ok(CompleteResponse(true, id).also { completions[key] = it })
        }
        ex.match("POST api/driver/stops/*/incidents")?.let { (id) ->
            val request = json.decodeFromString<IncidentRequest>(body)
            check(request.type.isNotBlank(), "An incident needs a type")
            val i = me.stops.find(id) { it.stopId }
            me.stops[i] = me.stops[i].copy(status = "FAILED")
            incidents += id to request
            return ok(mapOf("id" to "inc-${ids++}", "status" to "FAILED"), 201)
        }
        ex.match("POST api/driver/routes/*/finish")?.let { (id) ->
            json.decodeFromString<FinishRequest>(body)
            if (me.stops.none { it.routeId == id }) throw Fail(404, "$id not found")
            me.stops.replaceAll { if (it.routeId == id) it.copy(routeStatus = "COMPLETED") else it }
            return ok(mapOf("id" to id, "status" to "COMPLETED"))
        }
        ex.match("POST api/driver/location")?.let {
            val request = json.decodeFromString<LocationRequest>(body)
            check(request.latitude in -90.0..90.0 && request.longitude in -180.0..180.0, "Bad coordinates")
            locations += request
            return 204 to null
        }
        return null
    }
}
