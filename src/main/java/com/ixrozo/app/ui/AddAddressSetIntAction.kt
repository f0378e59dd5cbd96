package com.ixrozo.app.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/**
 * A reusable callback that writes the same fixed value into the int state on every call.
 */
internal class AddAddressSetIntAction(
    private val value: Int,
    private val state: ParcelableSnapshotMutableIntState,
) : () -> Unit {
    override fun invoke() {
        state.intValue = value
    }
}
