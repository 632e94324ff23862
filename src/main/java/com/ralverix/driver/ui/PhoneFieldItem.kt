/*
 * Shows a phone text field in a lazy list item, bound to a caller-owned MutableState.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class PhoneFieldItem(
    private val phone: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        var value by phone

        // The field holds no text itself; it shows the state and writes each edit back unchecked.
        OutlinedTextField(
            value = value,
            onValueChange = { value = it },
            label = { Text("Phone") }
        )
    }
}
