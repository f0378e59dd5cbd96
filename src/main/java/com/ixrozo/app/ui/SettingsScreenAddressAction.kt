/*
 * Wraps a saved address and a selection callback as a no-argument action.
 */
package com.ixrozo.app.ui

import com.ixrozo.app.data.SavedAddress

internal class SettingsScreenAddressAction(
    private val address: SavedAddress,
    private val onSelect: Function1<SavedAddress, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        onSelect(address)
    }
}
