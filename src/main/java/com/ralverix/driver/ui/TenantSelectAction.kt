/*
 * Binds one tenant to a selection callback, yielding a no-argument handler.
 */
package com.ralverix.driver.ui

import com.ralverix.driver.data.Tenant

class TenantSelectAction(
    private val onSelect: (Tenant) -> Unit,
    private val tenant: Tenant,
) : () -> Unit {
    override fun invoke() = onSelect(tenant)
}
