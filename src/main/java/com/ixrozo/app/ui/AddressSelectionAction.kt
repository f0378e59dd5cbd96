/*
 * Wraps one of two selection actions in a no-argument callback, picked by kind. The two Any fields
 * are read differently for each kind.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.SavedAddress

/**
 * Дія вибору: варіант 0 передає підказку адреси колбеку, інший записує адресу у стан.
 */
internal class AddressSelectionAction(
    private val callbackOrAddress: Any,
    private val kind: Int,
    private val suggestionOrState: Any,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Any kind other than 0 takes the state branch, not only 1. The casts are not checked at
        // construction, so a kind paired with the wrong arguments shows up only when invoked.
        when (kind) {
            0 -> {
                (callbackOrAddress as (AddressSuggestion) -> Unit)(suggestionOrState as AddressSuggestion)
            }
            else -> {
                (suggestionOrState as MutableState<Any?>).value = callbackOrAddress as SavedAddress
            }
        }
    }
}
