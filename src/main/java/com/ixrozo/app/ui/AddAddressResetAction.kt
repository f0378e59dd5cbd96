/*
 * Resets the add-address form when the CEK mode flag differs from the one this callback was built
 * for, so a second call with the same flag changes nothing. On a change it stores the new mode and
 * clears all three result lists, the error, the street, the house and the resolved queue. It then
 * seeds city and operator defaults for that mode.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.AppConstants

internal class AddAddressResetAction(
    private val isCek: Boolean,
    private val isCekState: MutableState<Boolean>,
    private val cityResults: MutableState<List<AddressSuggestion>>,
    private val streetResults: MutableState<List<AddressSuggestion>>,
    private val houseResults: MutableState<List<AddressSuggestion>>,
    private val lookupError: MutableState<String>,
    private val selectedStreet: MutableState<AddressSuggestion?>,
    private val streetQuery: MutableState<String>,
    private val selectedHouse: MutableState<AddressSuggestion?>,
    private val houseQuery: MutableState<String?>,
    private val resolvedQueue: MutableState<String?>,
    private val cityQuery: MutableState<String>,
    private val selectedCity: MutableState<AddressSuggestion?>,
    private val operatorCek: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (isCekState.value != isCek) {
            isCekState.value = isCek
            cityResults.value = emptyList(); streetResults.value = emptyList(); houseResults.value = emptyList()
            lookupError.value = ""
            selectedStreet.value = null; streetQuery.value = ""
            // The house query is cleared to null rather than "", while the street query is cleared
            // to "".
            selectedHouse.value = null; houseQuery.value = null; resolvedQueue.value = null
            if (isCek) {
                // CEK: clear the city and default to the first CEK queue.
                cityQuery.value = ""
                selectedCity.value = null
                // CEK_QUEUES must not be empty, since first() throws on an empty list.
                operatorCek.value = AppConstants.CEK_QUEUES.first()
            } else {
                // Otherwise default to Дніпро with queue 1.1.
                cityQuery.value = "Дніпро"
                selectedCity.value = AddressSuggestion(6, "м. Дніпро")
                operatorCek.value = "1.1"
            }
        }
    }
}
