/*
 * Handles edits to the address query by storing the new text and resetting the chosen suggestion,
 * the suggestion list and any lookup error to null. This keeps results from the previous text from
 * being shown against the new one.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion

private class AddAddressSheetQueryChange(
    private val queryState: MutableState<String?>,
    private val suggestionState: MutableState<AddressSuggestion?>,
    private val suggestionsState: MutableState<List<AddressSuggestion>?>,
    private val lookupErrorState: MutableState<String?>,
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        queryState.value = query
        suggestionState.value = null
        suggestionsState.value = null
        lookupErrorState.value = null
    }
}
