// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Calls AddressStatusCheckDialog again with the values captured at construction, so a restart
 * redraws the same address, checking flag, result, message and callbacks.
 */
class AddressStatusCheckDialogRestartContent(
    val address: com.ixrozo.app.data.SavedAddress,
    val isChecking: Boolean,
    val result: com.ixrozo.app.data.AddressStatusResult?,
    val message: String?,
    val onRetry: Function0<Unit>,
    val onDismiss: Function0<Unit>,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is not read. The stored changed flags get their lowest bit set before
        // they pass through updateChangedFlags.
        AddressStatusCheckDialog(address, isChecking, result, message, onRetry, onDismiss, composer, updateChangedFlags(changed or 1))
    }
}
