/*
 * Draws a labelled row of day toggles backed by a shared day-to-Boolean map, which holds both the
 * shown state and the result the caller reads. Each press writes the opposite value back into the
 * map, and because it is a snapshot map the row recomposes with the other button style.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.WeekdayPicker(weekdays: SnapshotStateMap<Int, Boolean>) {
    Column {
        Text("Días de entrega", fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Only keys 1 to 6 are shown or written, so no other day can be set here.
            listOf(1 to "L", 2 to "M", 3 to "X", 4 to "J", 5 to "V", 6 to "S").forEach { (day, label) ->
                if (weekdays[day] == true) {
                    // A filled button marks a selected day, and pressing it stores false rather
                    // than removing the key.
                    Button(
                        onClick = { weekdays[day] = false },
                        contentPadding = PaddingValues(10.dp)
                    ) { Text(label) }
                } else {
                    OutlinedButton(
                        onClick = { weekdays[day] = true },
                        contentPadding = PaddingValues(10.dp)
                    ) { Text(label) }
                }
            }
        }
    }
}
