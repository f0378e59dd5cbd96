/*
 * Street lookup scoped to the selected city's id. It clears the results for a query already
 * matching the chosen street or shorter than 2 trimmed characters.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.delay

/**
 * Debounced as the user types (300 ms).
 */
internal suspend fun addAddressStreetSearch(
    selectedCity: State<AddressSuggestion?>,
    selectedStreet: State<AddressSuggestion?>,
    streetQuery: State<String>,
    streetResults: MutableState<List<AddressSuggestion>>,
    dso: Int,
) {
    // Without a selected city it returns and leaves earlier street results in place, uncleared.
    val city = selectedCity.value ?: return
    if (selectedStreet.value != null && streetQuery.value == selectedStreet.value?.value) {
        streetResults.value = emptyList()
        return
    }
    if (streetQuery.value.trim().length < 2) {
        streetResults.value = emptyList()
        return
    }
    delay(300)
    // streetQuery is read again after the delay, so text typed during the wait is what gets
    // searched. Any failure gives an empty list.
    streetResults.value = runCatching {
        YasnoApi.searchStreets(city.id, streetQuery.value, dso)
    }.getOrDefault(emptyList())
}
