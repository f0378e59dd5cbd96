package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressStatusResult
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.fetchAddressStatus

/**
 * Fetches the status of [address] into [addressStatusResult]; if the request fails, an error
 * message is stored in [addressStatusError] instead. The loading flag is cleared in every case.
 */
suspend fun triggerAddressStatusCheck(address: SavedAddress, addressStatusResult: MutableState<AddressStatusResult?>, addressStatusError: MutableState<String?>, addressStatusLoading: MutableState<Boolean>) {
    // Throwable includes CancellationException, so a cancelled check also ends with the error
    // message set. The earlier result and error values are left untouched by the branch that does
    // not run.
    try {
        addressStatusResult.value = fetchAddressStatus(address)
    } catch (e: Throwable) {
        addressStatusError.value = "Не вдалося отримати дані із сервера. Ви можете перевірити адресу напряму в боті або на сайті ДТЕК нижче."
    } finally {
        addressStatusLoading.value = false
    }
}
