/*
 * Shows a city text field in a lazy list item, bound to a MutableState that the caller creates and
 * keeps.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class CityFieldItem(
    private val city: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading through this delegate during composition means each write recomposes the field.
        var value by city

        OutlinedTextField(
            value = value,
            onValueChange = { value = it },
            label = { Text("City") }
        )
    }
}
