/*
 * Shows an address text field in a lazy list item, bound to a caller-owned MutableState.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class AddressFieldItem(
    private val address: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        var value by address

        OutlinedTextField(
            value = value,
            onValueChange = { value = it },
            label = { Text("Address") }
        )
    }
}
