/*
 * Handles picking an address suggestion. It stores the pick, copies its text into the query,
 * empties the suggestion list and clears the error. When both earlier selections exist, it then
 * resolves the outage group through YasnoApi in a coroutine. The loading flag brackets that call.
 * A group id goes into resolvedQueueState, and a null or failed result sets a message asking the
 * user to choose the queue manually.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

private class AddAddressSheetSuggestionPick(
    private val scope: ContextScope,
    private val suggestionState: MutableState<AddressSuggestion?>,
    private val queryState: MutableState<String?>,
    private val suggestionsState: MutableState<List<AddressSuggestion>?>,
    private val lookupErrorState: MutableState<String?>,
    private val firstSelectionState: MutableState<AddressSuggestion?>,
    private val secondSelectionState: MutableState<AddressSuggestion?>,
    private val lookupLoadingState: MutableState<Boolean>,
    private val dso: Int,
    private val resolvedQueueState: MutableState<String?>,
) : Function1<AddressSuggestion, Unit> {
    override fun invoke(picked: AddressSuggestion) {
        suggestionState.value = picked
        queryState.value = picked.value
        // The list is set to an empty list here, not null as the query-change handler does.
        suggestionsState.value = emptyList()
        lookupErrorState.value = null
        
        val selCity = firstSelectionState.value
        val selHouse = secondSelectionState.value

        // If either earlier selection is missing, no lookup runs and no error is set.
        if (selCity != null && selHouse != null) {
            scope.launch {
                lookupLoadingState.value = true
                // runCatching turns any thrown failure into null, so exceptions and a null group
                // both reach the same error branch.
                val groupId = runCatching {
                    YasnoApi.resolveGroup(selCity.id, selHouse.id, picked.id, dso)
                }.getOrNull()
                // Loading is cleared before branching, so it ends on both success and failure.
                lookupLoadingState.value = false
                if (groupId != null) {
                    resolvedQueueState.value = groupId
                } else {
                    lookupErrorState.value = "Не вдалося визначити чергу для цього будинку. Оберіть чергу вручну."
                }
            }
        }
    }
}
