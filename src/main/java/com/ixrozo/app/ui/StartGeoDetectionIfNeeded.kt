/*
 * Passes the form's state holders through to runGeoDetection, unchanged, inside a new coroutine on
 * the given scope, so the caller returns at once and detection ends if that scope is cancelled.
 * When permission is missing, it only launches the request and returns without running detection
 * or waiting for the user's answer.
 */
package com.ixrozo.app.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.LocationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * When auto-start is requested, runs geo detection right away if location permission is
 * already granted; otherwise asks for fine and coarse location permission first.
 */
internal fun startGeoDetectionIfNeeded(
    scope: CoroutineScope,
    autoStartGeo: Boolean,
    context: Context,
    locationPermLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    geoLoading: androidx.compose.runtime.MutableState<Boolean>,
    lookupError: androidx.compose.runtime.MutableState<String?>,
    cityQuery: androidx.compose.runtime.MutableState<String>,
    selectedCity: androidx.compose.runtime.MutableState<AddressSuggestion?>,
    streetQuery: androidx.compose.runtime.MutableState<String>,
    selectedStreet: androidx.compose.runtime.MutableState<AddressSuggestion?>,
    houseQuery: androidx.compose.runtime.MutableState<String>,
    selectedHouse: androidx.compose.runtime.MutableState<AddressSuggestion?>,
    resolvedQueue: androidx.compose.runtime.MutableState<String?>,
    operatorCek: androidx.compose.runtime.MutableState<Boolean>,
) {
    // With autoStartGeo false this does nothing, neither detection nor a permission prompt.
    if (autoStartGeo) {
        if (LocationHelper.hasLocationPermission(context)) {
            // runGeoDetection suspends, so it needs a coroutine; launch returns immediately.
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
        } else {
            // Both permissions are requested together, and the result maps each to whether it was
            // granted. The user may grant only coarse location.
            locationPermLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }
}
