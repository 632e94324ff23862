/*
 * Builds the customer screens: a scaffold with a top bar, a six-tab bottom bar and one lazy list
 * that the selected tab fills through LazyListScope extension functions. Every tab reads
 * DriverState and reports user actions to DriverVm; nothing here writes DriverState directly. A
 * product-id-to-quantity cart lives in CustomerApp and is passed to the catalogue tab, which edits
 * it, and to the recurring tab, which builds order lines from it. Loading and error overlays sit
 * above whichever tab is showing.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.ralverix.driver.DriverState
import com.ralverix.driver.DriverVm
import com.ralverix.driver.data.CreateRecurringRequest
import com.ralverix.driver.data.CustomerNotification
import com.ralverix.driver.data.CustomerOrder
import com.ralverix.driver.data.CustomerOrderLine
import com.ralverix.driver.data.CustomerProfileUpdate
import com.ralverix.driver.data.RecurringSchedule

/**
 * Labels follow the tab indices in CustomerApp's when; index 5, Perfil, is reached through else,
 * so reordering this list changes which content each label opens.
 */
private val tabs = listOf("Catálogo", "Pedidos", "Planes", "Recurrentes", "Avisos", "Perfil")

/**
 * The customer's side: loads its data on entry; the cart is shared by the catalogue and the
 * recurring-order form.
 */
@Composable
fun CustomerApp(state: DriverState, vm: DriverVm) {
    // Plain remember, so the index is not saved with instance state.
    var tab by remember { mutableIntStateOf(0) }
    // Product id to quantity; every reader below keeps only positive quantities, so an entry at
    // zero counts as absent.
    val cart = remember { mutableStateMapOf<String, Int>() }
    // The Unit key makes refresh run once when CustomerApp enters composition, not on each
    // recomposition; later reloads come from the Actualizar button.
    LaunchedEffect(Unit) { vm.refresh() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.customerProfile?.name ?: "Bluewell") },
                actions = {
                    TextButton({ vm.refresh() }) { Text("Actualizar") }
                    TextButton({ vm.logout() }) { Text("Salir") }
                },
            )
        },
        bottomBar = {
            NavigationBar {
                tabs.forEachIndexed { i, label -> NavigationBarItem(tab == i, { tab = i }, icon = {}, label = { Text(label) }) }
            }
        },
    ) { pad ->
        Box(Modifier.padding(pad).fillMaxSize(), Alignment.TopStart) {
            // One LazyColumn serves all tabs; the when emits only the chosen tab's items, so
            // switching tabs replaces the list content.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                when (tab) {
                    0 -> catalog(state, vm, cart)
                    1 -> orders(state.customerOrders)
                    2 -> plans(state, vm)
                    3 -> recurring(state, vm, cart)
                    4 -> notifications(state.notifications, vm)
                    else -> profile(state, vm)
                }
            }
            // Drawn after the list inside the Box, so both overlays sit on top of it: the spinner
            // centred, the error at the bottom.
            if (state.loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
            state.error?.let { Snackbar(Modifier.align(Alignment.BottomCenter)) { Text(it) } }
        }
    }
}

/** The catalogue name of a product, or its id when the catalogue lacks it. */
private fun DriverState.productName(id: String) = products.firstOrNull { it.id == id }?.name ?: id

/**
 * One card per product with minus and plus buttons bound to the shared cart, then a single
 * trailing item with the address choice, notes and the order button.
 */
private fun LazyListScope.catalog(state: DriverState, vm: DriverVm, cart: SnapshotStateMap<String, Int>) {
    // Product ids are the item keys, so they must be unique; LazyColumn rejects a repeated key.
    items(state.products, key = { it.id }) { product ->
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(product.name, fontWeight = FontWeight.ExtraBold)
                product.description?.let { Text(it) }
                product.promotion?.let { Text(it.name, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(ars(product.effectivePrice), fontWeight = FontWeight.Bold)
                    // The list price is struck through only when it differs from effectivePrice,
                    // which already includes any promotion; the comparison is exact on Double.
                    if (product.effectivePrice != product.price) Text(ars(product.price), textDecoration = TextDecoration.LineThrough)
                }
                Text("Stock: ${product.stock} ${product.unit.orEmpty()}")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(DecrementQuantity(cart, product)) { Text("-") }
                    // A product with no cart entry shows 0.
                    Text("${cart[product.id] ?: 0}", fontWeight = FontWeight.Bold)
                    OutlinedButton(IncrementQuantity(cart, product)) { Text("+") }
                }
            }
        }
    }
    item {
        // Default addresses sort first, since true ranks above false in a descending sort, so a
        // default address becomes the initial choice.
        val addresses = state.addresses.sortedByDescending { it.isDefault }
        // Keyed by the sorted list, so a changed address list resets the choice to its first
        // entry; with no addresses the id stays null and is sent as null.
        var addressId by remember(addresses) { mutableStateOf(addresses.firstOrNull()?.id) }
        var notes by remember { mutableStateOf("") }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Dirección de entrega", fontWeight = FontWeight.Bold)
            addresses.forEach { FilterChip(it.id == addressId, { addressId = it.id }, label = { Text("${it.label}: ${it.address}") }) }
            OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), label = { Text("Notas") })
            Button({
                // Only positive quantities are sent and blank notes become null. Example: cart
                // {a=2, b=0} sends {a=2}.
                vm.createCustomerOrder(cart.filterValues { it > 0 }, addressId, notes.ifBlank { null })
                // Clearing follows the call in the same click, so every counter resets to 0 at
                // once.
                cart.clear()
            }, Modifier.fillMaxWidth(), enabled = cart.values.any { it > 0 }) { Text("Hacer pedido") }
            // Shown for as long as DriverState's orderCreated holds a value.
            state.orderCreated?.let { Text("Pedido creado: $it", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * A placeholder for an empty list, then one card per order; with zero orders the items call emits
 * nothing, so only the placeholder appears.
 */
private fun LazyListScope.orders(orders: List<CustomerOrder>) {
    if (orders.isEmpty()) item { Text("Todavía no hay pedidos") }
    // Items are addressed by index; the key and content-type providers get the same list and a
    // lambda reading each order's id, and the content reads orders[i].
    items(orders.size, OrdersKeyAt({ (it as CustomerOrder).id }, orders), OrdersContentTypeAt(OrdersNoContentType, orders)) { i ->
        val order = orders[i]
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("${order.provider} · ${order.status}", fontWeight = FontWeight.ExtraBold)
                Text("Pago: ${order.paymentStatus} · ${ars(order.total)}")
                // The scheduled date wins; an unscheduled order shows its creation date.
                Text(dateLabel(order.scheduledFor ?: order.createdAt))
                (order.locationAddress ?: order.location)?.let { Text(it) }
                order.items.forEach { Text("${it.quantity}× ${it.name}") }
            }
        }
    }
}

/**
 * All plan cards share one lazy item so they share the selected state; picking a plan on any card
 * reveals the first-delivery field and subscribe button below them.
 */
private fun LazyListScope.plans(state: DriverState, vm: DriverVm) {
    item {
        // Kept as a MutableState object rather than a delegate because CustomerPlanCard receives
        // it and writes the chosen plan id into it.
        val selected = remember { mutableStateOf<String?>(null) }
        var date by remember { mutableStateOf("") }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each plan gets the first subscription with a matching planId, or null; the card's
            // PAUSE action sets PAUSED and any other action sets ACTIVE.
            state.commercialPlans.forEach { plan ->
                CustomerPlanCard(
                    plan,
                    state::productName,
                    state.subscriptions.firstOrNull { it.planId == plan.id },
                    selected,
                ) { action, id -> vm.subscriptionStatus(id, if (action == "PAUSE") "PAUSED" else "ACTIVE") }
            }
            selected.value?.let { planId ->
                OutlinedTextField(date, { date = it }, Modifier.fillMaxWidth(), label = { Text("Primera entrega (AAAA-MM-DD)") })
                // The date is sent as typed, with no format check here; clearing the selection
                // then hides this form, while the typed date stays for the next selection.
                Button({ vm.subscribe(planId, date); selected.value = null }, Modifier.fillMaxWidth()) { Text("Suscribirme") }
            }
        }
    }
}

/**
 * Recurring rules with on/off switches, then recurring preorders with confirm and skip actions,
 * then the form that builds a new rule from the shared cart.
 */
private fun LazyListScope.recurring(state: DriverState, vm: DriverVm, cart: SnapshotStateMap<String, Int>) {
    items(state.recurringRules, key = { it.id }) { rule ->
        Card(Modifier.fillMaxWidth()) {
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(rule.name ?: frequencyLabel(rule.frequency), fontWeight = FontWeight.ExtraBold)
                    Text("${frequencyLabel(rule.frequency)} · Próximo: ${dateLabel(rule.nextRun)}")
                }
                // The switch shows rule.active from state and sends the opposite value; it flips
                // only once state carries the new value.
                Switch(rule.active, { vm.toggleRecurring(rule.id, !rule.active) })
            }
        }
    }
    items(state.recurringPreorders, key = { it.id }) { preorder ->
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(preorder.recurrenceName ?: preorder.provider, fontWeight = FontWeight.ExtraBold)
                Text("${dateLabel(preorder.scheduledFor)} · ${preorder.status}")
                // Confirm and skip are offered only for PENDING preorders; any other status shows
                // text only.
                if (preorder.status == "PENDING") Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button({ vm.preorderAction(preorder.id, "CONFIRM") }) { Text("Confirmar") }
                    OutlinedButton({ vm.preorderAction(preorder.id, "SKIP") }) { Text("Omitir") }
                }
            }
        }
    }
    item {
        val weekdays = remember { mutableStateMapOf<Int, Boolean>() }
        var name by remember { mutableStateOf("") }
        var frequency by remember { mutableStateOf("WEEKLY") }
        var nextRun by remember { mutableStateOf("") }
        var dayOfMonth by remember { mutableStateOf("") }
        // Recomputed on every recomposition from the cart, so edits made on the catalogue tab show
        // here. Example: {a=2, b=0} gives one line, a with quantity 2.
        val lines = cart.filterValues { it > 0 }.map { CustomerOrderLine(it.key, it.value) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Nueva recurrencia", fontWeight = FontWeight.Bold)
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Nombre") })
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf("WEEKLY", "MONTHLY").forEach { FilterChip(it == frequency, { frequency = it }, label = { Text(frequencyLabel(it)) }) }
            }
            OutlinedTextField(nextRun, { nextRun = it }, Modifier.fillMaxWidth(), label = { Text("Próxima (AAAA-MM-DD)") })
            WeekdayPicker(weekdays)
            OutlinedTextField(dayOfMonth, { dayOfMonth = it }, Modifier.fillMaxWidth(), label = { Text("Día del mes") })
            // Each line reads as quantity then product name, joined by a middle dot; an empty cart
            // shows the hint instead.
            Text(lines.joinToString(" · ") { "${it.quantity} ${state.productName(it.productId)}" }
                .ifEmpty { "Agregá productos desde el catálogo" })
            Button({
                // Keeps the weekdays marked true, sorted: {5=true, 1=true, 3=false} gives [1, 5];
                // a blank or non-numeric day of month becomes null.
                val schedule = RecurringSchedule(weekdays.filterValues { it }.keys.sorted(), dayOfMonth.toIntOrNull())
                // A missing profile sends an empty slug; the cart is left as it is after the rule
                // is created.
                vm.createRecurring(CreateRecurringRequest(state.customerProfile?.slug.orEmpty(), name, frequency, nextRun, lines, schedule))
            }, Modifier.fillMaxWidth(), enabled = lines.isNotEmpty()) { Text("Crear recurrencia") }
        }
    }
}

/**
 * A placeholder for no notices, then one item per notice whose callback sends that notice's id to
 * readNotification.
 */
private fun LazyListScope.notifications(notifications: List<CustomerNotification>, vm: DriverVm) {
    if (notifications.isEmpty()) item { Text("Sin avisos") }
    items(
        notifications.size,
        NotificationsKeyAt({ (it as CustomerNotification).id }, notifications),
        NotificationsContentTypeAt(NotificationsNoContentType, notifications),
    ) { i -> NotificationItem(notifications[i]) { vm.readNotification(it.id) } }
}

private fun LazyListScope.profile(state: DriverState, vm: DriverVm) {
    item {
        val profile = state.customerProfile
        // Each field is keyed by the profile, so a different profile from state resets the edits
        // to its values; null fields start as empty strings.
        val email = remember(profile) { mutableStateOf(profile?.email.orEmpty()) }
        val phone = remember(profile) { mutableStateOf(profile?.phone.orEmpty()) }
        val address = remember(profile) { mutableStateOf(profile?.address.orEmpty()) }
        val city = remember(profile) { mutableStateOf(profile?.city.orEmpty()) }
        var passwordDialog by remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(profile?.name.orEmpty(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
            // Each field item receives the MutableState whose value the save button reads, so what
            // is typed here is what gets sent.
            with(EmailFieldItem(email)) { Content() }
            with(PhoneFieldItem(phone)) { Content() }
            with(AddressFieldItem(address)) { Content() }
            with(CityFieldItem(city)) { Content() }
            // All four values are sent every time, empty strings included, not only the changed
            // ones.
            Button({ vm.updateCustomerProfile(CustomerProfileUpdate(email.value, phone.value, address.value, city.value)) }, Modifier.fillMaxWidth()) {
                Text("Guardar")
            }
            OutlinedButton({ passwordDialog = true }, Modifier.fillMaxWidth()) { Text("Cambiar contraseña") }
            TextButton({ vm.logout() }, Modifier.fillMaxWidth()) { Text("Cerrar sesión") }
        }
        if (passwordDialog) {
            // Cancel closes at once; after Save the dialog closes only when changePassword invokes
            // the trailing callback.
            ChangePasswordDialog({ passwordDialog = false }) { current, next -> vm.changePassword(current, next) { passwordDialog = false } }
        }
    }
}
