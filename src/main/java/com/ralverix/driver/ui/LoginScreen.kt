/*
 * Shows the sign-in form: email and masked password held in local state, the current error from
 * DriverState, and either a spinner or the sign-in button. The button calls onLogin with the
 * trimmed email and the password untouched.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.ralverix.driver.DriverState

@Composable
fun LoginScreen(state: DriverState, onLogin: (String, String) -> Unit) {
    // Plain remember keeps the typed text across the recompositions that loading and error changes
    // cause.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Bluewell", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold)
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // Any error in the shared state shows here, whichever call set it.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // While loading, the spinner replaces the button, so no second sign-in can be sent until
        // loading ends.
        if (state.loading) CircularProgressIndicator()
        else Button({ onLogin(email.trim(), password) }, Modifier.fillMaxWidth()) { Text("Sign in") }
    }
}
