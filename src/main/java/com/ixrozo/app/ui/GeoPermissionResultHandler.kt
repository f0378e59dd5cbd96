package com.ixrozo.app.ui

import android.Manifest
import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Колбек запиту GPS-прав у [AddAddressSheet]: після надання дозволу одразу запускає
 * визначення адреси ([runGeoDetection]), інакше показує помилку.
 */
internal class GeoPermissionResultHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val addressField: MutableState<String>,
    private val addressError: MutableState<String?>,
    private val cityField: MutableState<String>,
    private val streetField: MutableState<String>,
    private val houseField: MutableState<String>,
    private val latitudeField: MutableState<Double?>,
    private val longitudeField: MutableState<Double?>,
    private val suggestionsField: MutableState<List<AddressSuggestion>>,
    private val statusField: MutableState<String?>,
    private val detectingFlag: MutableState<Boolean>,
) : (Map<String, Boolean>) -> Unit {
    /**
     * Either fine or coarse location is enough to start detection. A missing key counts as denied,
     * so an empty result map shows the error.
     */
    override fun invoke(perms: Map<String, Boolean>) {
        val fine = perms[Manifest.permission.ACCESS_FINE_LOCATION] == true
        val coarse = perms[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        if (!fine && !coarse) {
            // Only the error is set here. Address fields, coordinates, suggestions and the
            // detecting flag keep their previous values.
            addressError.value = "Доступ до геолокації відхилено. Введіть адресу вручну нижче."
            return
        }
        // Detection runs in the supplied scope, so it is cancelled together with that scope.
        scope.launch {
            runGeoDetection(
                context = context,
                addressField = addressField,
                addressError = addressError,
                cityField = cityField,
                streetField = streetField,
                houseField = houseField,
                latitudeField = latitudeField,
                longitudeField = longitudeField,
                suggestionsField = suggestionsField,
                statusField = statusField,
                detectingFlag = detectingFlag,
            )
        }
    }
}
