/*
 * Shows upcoming routes as read-only cards with date, status, vehicle and a stop, distance and
 * duration summary; an empty list shows a placeholder.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralverix.driver.data.UpcomingRoute

@Composable
fun UpcomingList(upcoming: List<UpcomingRoute>) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (upcoming.isEmpty()) item { Text("No upcoming routes") }
        // Route ids key the items and must be unique.
        items(upcoming, key = { it.id }) { route ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(route.routeDate, fontWeight = FontWeight.ExtraBold)
                    Text(route.status, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    // A null vehicle or plate is left out; with both null the line is empty.
                    Text(listOfNotNull(route.vehicle, route.plate).joinToString(" · "))
                    // Stops always show; distance and duration appear only when present. Example:
                    // 5 stops, distance 12.3 and no duration gives 5 stops · 12.3 km.
                    Text(listOfNotNull("${route.stops} stops", route.distance?.let { "$it km" }, route.duration?.let { "$it min" }).joinToString(" · "))
                }
            }
        }
    }
}
