/*
 * Fills the add-address sheet's Compose state from the device location in a single suspend call. A
 * loading flag brackets the call to LocationHelper.detectDtekAddressByLocation. On success, the
 * city, street and house query texts and selections are set, along with the resolved queue. On
 * failure, only the error text is set.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.LocationHelper

internal suspend fun runGeoDetection(
    context: Context,
    geoLoading: MutableState<Boolean>,
    lookupError: MutableState<String?>,
    cityQuery: MutableState<String>,
    selectedCity: MutableState<AddressSuggestion?>,
    streetQuery: MutableState<String>,
    selectedStreet: MutableState<AddressSuggestion?>,
    houseQuery: MutableState<String>,
    selectedHouse: MutableState<AddressSuggestion?>,
    resolvedQueue: MutableState<String?>,
    operatorCek: MutableState<Boolean>
) {
    geoLoading.value = true
    // Clearing the error before the lookup keeps an earlier message from showing next to fresh
    // results.
    lookupError.value = null
    val result = LocationHelper.detectDtekAddressByLocation(context)
    // The flag is reset before branching, so the spinner stops on both success and failure.
    geoLoading.value = false
    result
        .onSuccess { hit ->
            cityQuery.value = hit.cityName
            // An id of zero or below counts as no matched record: the name still appears in the
            // query field, but nothing is selected.
            selectedCity.value = if (hit.cityId > 0) AddressSuggestion(hit.cityId, hit.cityName) else null
            streetQuery.value = hit.streetName
            selectedStreet.value = if (hit.streetId > 0) AddressSuggestion(hit.streetId, hit.streetName) else null
            houseQuery.value = hit.houseNumber
            selectedHouse.value = if (hit.houseId > 0) AddressSuggestion(hit.houseId, hit.houseNumber) else null
            resolvedQueue.value = hit.resolvedQueue
            // This only ever sets the flag to true, so an earlier true value survives a later
            // non-ЦЕК result.
            if (hit.resolvedQueue?.startsWith("ЦЕК-") == true) operatorCek.value = true
            // A null queue means the address was found but not tied to a queue, so the user is
            // asked to pick the exact street or house.
            if (hit.resolvedQueue == null) {
                lookupError.value =
                    "Геолокацію визначено (${hit.cityName}, ${hit.streetName}). Уточніть вулицю або номер будинку зі списку нижче."
            }
        }
        .onFailure { e ->
            lookupError.value = e.message ?: "Не вдалося визначити геолокацію."
        }
}
