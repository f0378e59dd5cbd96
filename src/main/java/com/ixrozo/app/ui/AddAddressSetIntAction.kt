/*
 * A no-argument callback that writes its fixed integer into a Compose int state on every call; the
 * suppressions allow naming that state class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

internal class AddAddressSetIntAction(
    private val value: Int,
    private val state: ParcelableSnapshotMutableIntState,
) : () -> Unit {
    override fun invoke() {
        state.intValue = value
    }
}
