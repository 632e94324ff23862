/*
 * Lists route stops as cards and, outside history mode, offers status buttons and two dialogs for
 * completing a stop or reporting an incident. Which dialog is open is held in two nullable stop
 * variables; setting one shows its dialog, and the dialog's close sets it back to null. Completion
 * and incident input is parsed into request objects and handed to DriverVm. The pending offline
 * count comes straight from the view model's state flow rather than from a parameter.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ralverix.driver.DriverVm
import com.ralverix.driver.data.CompleteRequest
import com.ralverix.driver.data.IncidentRequest
import com.ralverix.driver.data.RouteStop

/**
 * With history the cards only show what was delivered; otherwise each card carries the stop's actions.
 */
@Composable
fun RouteList(stops: List<RouteStop>, vm: DriverVm, history: Boolean = false) {
    // Collected with lifecycle awareness, so the count refreshes whenever vm.state emits while
    // this screen is at least started.
    val offline = vm.state.collectAsStateWithLifecycle().value.offline
    // Null means the dialog is closed; the stop it holds supplies the dialog's id and defaults.
    var completing by remember { mutableStateOf<RouteStop?>(null) }
    var reporting by remember { mutableStateOf<RouteStop?>(null) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The waiting-actions banner shows only in live mode and only when the count is above
        // zero.
        if (!history && offline > 0) item {
            Text("$offline actions waiting to be sent", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
        }
        if (stops.isEmpty()) item { Text(if (history) "No deliveries yet" else "No stops left") }
        // stopId keys the items and must be unique within the list.
        items(stops, key = { it.stopId }) { stop ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${stop.sequence}. ${stop.customer}", fontWeight = FontWeight.ExtraBold)
                    // Null parts are dropped before joining, so a stop with no address shows just
                    // its city.
                    Text(listOfNotNull(stop.address, stop.city).joinToString(", "))
                    Text(stop.status, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    stop.estimatedArrival?.let { Text("Arrival $it") }
                    stop.deliveryNotes?.let { Text(it) }
                }
                StopCardContent(stop)()
                // History cards end after the details, with no status buttons or dialogs to open.
                if (!history) Column(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton({ vm.status(stop.stopId, "EN_ROUTE") }) { Text("On the way") }
                        OutlinedButton({ vm.status(stop.stopId, "ARRIVED") }) { Text("Arrived") }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button({ completing = stop }) { Text("Complete") }
                        TextButton({ reporting = stop }) { Text("Incident") }
                    }
                }
            }
        }
    }
    // Every field is keyed by the stop, so opening the dialog for another stop starts from that
    // stop's defaults.
    completing?.let { stop ->
        var receivedBy by remember(stop) { mutableStateOf("") }
        // Prefilled from the stop: a total of 1500.0 shows as 1500.0, and 3 returnables as 3.
        var amount by remember(stop) { mutableStateOf(stop.total.toString()) }
        var method by remember(stop) { mutableStateOf("CASH") }
        var returnables by remember(stop) { mutableStateOf(stop.returnables.toString()) }
        var notes by remember(stop) { mutableStateOf("") }
        StopDialog("Complete ${stop.customer}", { completing = null }, {
            vm.complete(stop.stopId, CompleteRequest(receivedBy.ifBlank { null }, amount.toDoubleOrNull() ?: 0.0, method, returnables.toIntOrNull() ?: 0, notes.ifBlank { null }))
        }) {
            OutlinedTextField(receivedBy, { receivedBy = it }, label = { Text("Received by") })
            OutlinedTextField(amount, { amount = it }, label = { Text("Payment amount") })
            Choice(listOf("CASH", "TRANSFER"), method) { method = it }
            OutlinedTextField(returnables, { returnables = it }, label = { Text("Returnables") })
            OutlinedTextField(notes, { notes = it }, label = { Text("Notes") })
        }
    }
    reporting?.let { stop ->
        var type by remember(stop) { mutableStateOf("ABSENT") }
        var notes by remember(stop) { mutableStateOf("") }
        // Incidents default to ABSENT and send the notes as typed, even when blank.
        StopDialog("Incident at ${stop.customer}", { reporting = null }, { vm.incident(stop.stopId, IncidentRequest(type, notes)) }) {
            Choice(listOf("ABSENT", "REJECTED", "OTHER"), type) { type = it }
            OutlinedTextField(notes, { notes = it }, label = { Text("Notes") })
        }
    }
}

/** A dialog whose Confirm sends and closes, and whose Cancel only closes. */
@Composable
private fun StopDialog(title: String, close: () -> Unit, send: () -> Unit, fields: @Composable () -> Unit) = AlertDialog(
    onDismissRequest = close,
    title = { Text(title) },
    text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { fields() } },
    confirmButton = { Button({ send(); close() }) { Text("Confirm") } },
    dismissButton = { TextButton(close) { Text("Cancel") } },
)

/**
 * One chip per option; the chip equal to selected is highlighted, and picking one reports its
 * string.
 */
@Composable
private fun Choice(options: List<String>, selected: String, select: (String) -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { FilterChip(it == selected, { select(it) }, label = { Text(it) }) }
    }
