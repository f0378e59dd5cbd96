package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.delay

/** House numbers for the selected street; no minimum query length. Debounced (240 ms). */
internal suspend fun addAddressHouseSearch(
    selectedStreet: State<AddressSuggestion?>,
    selectedHouse: State<AddressSuggestion?>,
    houseQuery: State<String?>,
    houseResults: MutableState<List<AddressSuggestion>>,
    dso: Int,
) {
    // With no street selected, the previous results are left as they are rather than cleared.
    val street = selectedStreet.value ?: return
    if (selectedHouse.value != null && houseQuery.value == selectedHouse.value?.value) {
        houseResults.value = emptyList(); return
    }
    delay(240)
    houseResults.value = runCatching {
        // A null houseQuery searches with empty text. Failures give an empty list.
        YasnoApi.searchHouses(street.id, houseQuery.value.orEmpty(), dso)
    }.getOrDefault(emptyList())
}
