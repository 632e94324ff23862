/*
 * Shows a modal dialog with two masked fields for the current and new password, each with its own
 * text state. Save hands both strings to confirm exactly as typed, and both Cancel and an outside
 * dismiss call dismiss; nothing here closes the dialog on Save, and empty fields are passed on as
 * empty strings.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Confirm only hands both passwords on; the caller closes the dialog through dismiss.
 */
@Composable
fun ChangePasswordDialog(dismiss: () -> Unit, confirm: (String, String) -> Unit) {
    // Held with plain remember, so the text resets whenever the dialog leaves composition and is
    // shown again.
    var current by remember { mutableStateOf("") }
    var next by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("Change password") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The mask only changes what is drawn; the state keeps the plain text that confirm
                // receives.
                OutlinedTextField(current, { current = it }, label = { Text("Current password") }, visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(next, { next = it }, label = { Text("New password") }, visualTransformation = PasswordVisualTransformation())
            }
        },
        confirmButton = { TextButton({ confirm(current, next) }) { Text("Save") } },
        dismissButton = { TextButton(dismiss) { Text("Cancel") } },
    )
}
