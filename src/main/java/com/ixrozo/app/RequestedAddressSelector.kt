/*
 * Applies a one-off request to select an address. When the requested id matches a saved address,
 * that address becomes active in memory and in storage, and the first tab is shown. The request is
 * then reported as consumed whether or not it matched; a null or blank id returns without
 * consuming.
 */
package com.ixrozo.app

import com.ixrozo.app.data.activeAddressId
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage

@Composable
internal fun RequestedAddressSelector(
    requestedAddressId: String?,
    addresses: MutableState<List<SavedAddress>>,
    storage: Storage,
    activeAddrId: MutableState<String?>,
    currentTab: MutableIntState,
    onConsumedRequestedAddress: () -> Unit,
) {
    // The keys are the MutableState object and storage, not the list inside addresses, so a change
    // to addresses.value alone does not rerun this effect.
    LaunchedEffect(requestedAddressId, addresses, storage) {
        val targetId = requestedAddressId?.takeIf { it.isNotBlank() } ?: return@LaunchedEffect
        if (addresses.value.any { it.id == targetId }) {
            activeAddrId.value = targetId
            storage.activeAddressId = targetId
            currentTab.intValue = 0
        }
        onConsumedRequestedAddress()
    }
}
