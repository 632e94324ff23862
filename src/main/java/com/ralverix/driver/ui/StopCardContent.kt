/*
 * Renders one route stop as a Compose column of item rows followed by a total row. The class is
 * itself a composable no-argument lambda, so it can be passed wherever content of that type is
 * expected. Each row's amount is computed here, but the total comes from the stop as given.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralverix.driver.data.RouteStop

class StopCardContent(
    private val stop: RouteStop,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // One row per item; an empty items list leaves only the Total row.
            stop.items.forEach { item ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f) gives the label the leftover width, pushing the amount to the
                    // right edge.
                    Text("${item.quantity}× ${item.name}", modifier = Modifier.weight(1f))
                    // For example, quantity 3 and unitPrice 250 pass 750 to money.
                    Text(money(item.quantity * item.unitPrice), fontWeight = FontWeight.SemiBold)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text("Total", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Uses stop.total directly rather than summing the rows above.
                Text(
                    money(stop.total),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
    }
}
