/*
 * City lookup: clears the results when the query equals the chosen city's text or has under 2
 * non-blank characters. Otherwise it waits 300 ms, then searches. A failure yields an empty list.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.delay

internal suspend fun addAddressCitySearch(
    selectedCity: State<AddressSuggestion?>,
    cityQuery: State<String>,
    cityResults: MutableState<List<AddressSuggestion>>,
    dso: Int,
) {
    if (selectedCity.value != null && cityQuery.value == selectedCity.value?.value) {
        cityResults.value = emptyList(); return
    }
    if (cityQuery.value.trim().length < 2) { cityResults.value = emptyList(); return }
    // If the calling coroutine is cancelled during this wait, no request is sent.
    delay(300)
    cityResults.value = runCatching { YasnoApi.searchCities(cityQuery.value, dso) }.getOrDefault(emptyList())
}
