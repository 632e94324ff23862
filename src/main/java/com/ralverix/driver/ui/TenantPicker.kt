/*
 * Lists the tenants from a login response as full-width buttons, each showing the tenant's name
 * with its plan and role. Each button's click handler is built by TenantSelectAction from onSelect
 * and that tenant.
 */
package com.ralverix.driver.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralverix.driver.data.LoginResponse
import com.ralverix.driver.data.Tenant

@Composable
fun TenantPicker(login: LoginResponse, onSelect: (Tenant) -> Unit) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Choose a company", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
        // An empty tenant list leaves only the heading, with nothing to pick.
        login.tenants.forEach { tenant ->
            OutlinedButton(TenantSelectAction(onSelect, tenant), Modifier.fillMaxWidth()) {
                Column(Modifier.fillMaxWidth()) {
                    Text(tenant.name, fontWeight = FontWeight.Bold)
                    // Plan and role are joined by a middle dot in small label type.
                    Text("${tenant.plan} · ${tenant.role}", style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}
