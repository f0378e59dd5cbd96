package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressStatusResult
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.CancellationException

/**
 * Fetches the status of [address] into [addressStatusResult]; if the request fails, an error
 * message is stored in [addressStatusError] instead. The loading flag is cleared in every case.
 */
suspend fun triggerAddressStatusCheck(address: SavedAddress, addressStatusResult: MutableState<AddressStatusResult?>, addressStatusError: MutableState<String?>, addressStatusLoading: MutableState<Boolean>) {
    // A cancelled check is no server failure: its CancellationException goes on unchanged and sets
    // no error message. The earlier result and error values are left untouched by the branch that
    // does not run.
    try {
        addressStatusResult.value = YasnoApi.fetchAddressStatus(address)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        addressStatusError.value = "Не вдалося отримати дані із сервера. Ви можете перевірити адресу напряму в боті або на сайті ДТЕК нижче."
    } finally {
        addressStatusLoading.value = false
    }
}
