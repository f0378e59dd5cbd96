/*
 * Starts an address status check when called with no arguments. For a non-null address it sets
 * loading and checking to true and clears the error and result states, then launches
 * triggerAddressStatusCheck in the supplied scope.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddressStatusCheckAction(
    val address: com.ixrozo.app.data.SavedAddress?,
    val scope: CoroutineScope,
    val loading: MutableState<Boolean>,
    val checking: MutableState<Boolean>,
    val error: MutableState<String?>,
    val result: MutableState<com.ixrozo.app.data.AddressStatusResult?>
) : Function0<Unit> {
    override fun invoke() {
        // A null address makes the call a no-op and leaves every state as it was.
        if (address != null) {
            loading.value = true
            checking.value = true
            error.value = null
            result.value = null
            scope.launch { triggerAddressStatusCheck(address, result, error, checking) }
        }
    }
}
