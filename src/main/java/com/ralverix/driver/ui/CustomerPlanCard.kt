/*
 * Draws one commercial plan as a card: name, frequency and monthly price on top, then its
 * description and item summary, then a single action chosen by the subscription's status. Product
 * ids in the items become names through the productName function the caller passes. Pause and
 * resume go out through change, while an unsubscribed plan only writes its id into the selected
 * state it shares with the caller.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralverix.driver.data.CommercialPlan
import com.ralverix.driver.data.CustomerSubscription

/**
 * subscription is null when the customer has none for this plan; change receives an action name
 * and a subscription id.
 */
@Composable
fun CustomerPlanCard(
    plan: CommercialPlan,
    productName: (String) -> String,
    subscription: CustomerSubscription?,
    selected: MutableState<String?>,
    change: (String, String) -> Unit,
) {
    Card {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // The weight lets the name column take the leftover width, keeping the price at
                // the right edge.
                Column(Modifier.weight(1f)) {
                    Text(plan.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                    Text(frequencyLabel(plan.frequency), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                }
                Text(ars(plan.monthlyPrice), fontWeight = FontWeight.ExtraBold)
            }
            // A null description adds no line.
            plan.description?.let { Text(it) }
            // Two items render as "2 A · 1 B"; an empty list still shows an empty Text.
            Text(
                plan.items.joinToString(" · ") { "${it.quantity} ${productName(it.productId)}" },
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f)
            )
            // A null subscription, or any status other than ACTIVE or PAUSED, falls through to
            // plan selection. A true comparison also smart-casts subscription to non-null, so
            // reading its id below needs no null check.
            if (subscription?.status == "ACTIVE") {
                // nextDeliveryOn goes through dateLabel, so a null date reads Sin fecha.
                Text(
                    "Próxima entrega: ${dateLabel(subscription.nextDeliveryOn)}",
                    fontWeight = FontWeight.Bold
                )
                // The action name comes first and the subscription id second.
                OutlinedButton({ change("PAUSE", subscription.id) }, Modifier.fillMaxWidth()) {
                    Text("Pausar plan")
                }
            } else if (subscription?.status == "PAUSED") {
                // Resuming sends RESUME with the same id; CustomerApp maps any action other than
                // PAUSE to ACTIVE.
                Button({ change("RESUME", subscription.id) }, Modifier.fillMaxWidth()) {
                    Text("Activar plan")
                }
            } else {
                // Selecting a plan only records its id in the shared state and never calls change.
                Button({ selected.value = plan.id }, Modifier.fillMaxWidth()) {
                    Text("Seleccionar plan")
                }
            }
        }
    }
}
