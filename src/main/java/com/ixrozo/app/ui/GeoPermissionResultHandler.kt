/*
 * Turns a location-permission result map into either an error message or a geolocation run. The
 * sheet's state holders are handed to runGeoDetection as the same objects, so any write it makes
 * to them is seen by everyone else holding them.
 */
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
    private val geoLoading: MutableState<Boolean>,
    private val lookupError: MutableState<String?>,
    private val cityQuery: MutableState<String>,
    private val selectedCity: MutableState<AddressSuggestion?>,
    private val streetQuery: MutableState<String>,
    private val selectedStreet: MutableState<AddressSuggestion?>,
    private val houseQuery: MutableState<String>,
    private val selectedHouse: MutableState<AddressSuggestion?>,
    private val resolvedQueue: MutableState<String?>,
    private val operatorCek: MutableState<Boolean>,
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(perms: Map<String, Boolean>) {
        // A key missing from the map gives null, and == true treats that as not granted, so an
        // empty map counts as a denial.
        val fine = perms[Manifest.permission.ACCESS_FINE_LOCATION] == true
        val coarse = perms[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        // Either permission is enough. For example, {fine=false, coarse=true} goes on to
        // detection.
        if (!fine && !coarse) {
            // Only the error is set here. Address fields, the queue and the loading flag keep
            // their previous values.
            lookupError.value = "Доступ до геолокації відхилено. Введіть адресу вручну нижче."
            return
        }
        // Detection runs in a coroutine on the given scope and stops if that scope is cancelled.
        // Nothing here cancels an earlier launch, so two grants in a row start two runs writing
        // the same holders.
        scope.launch {
            runGeoDetection(
                context = context,
                geoLoading = geoLoading,
                lookupError = lookupError,
                cityQuery = cityQuery,
                selectedCity = selectedCity,
                streetQuery = streetQuery,
                selectedStreet = selectedStreet,
                houseQuery = houseQuery,
                selectedHouse = selectedHouse,
                resolvedQueue = resolvedQueue,
                operatorCek = operatorCek,
            )
        }
    }
}
