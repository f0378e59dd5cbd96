/*
 * Handles a click on the geolocation button. If location permission is already held, it starts
 * runGeoDetection in the given coroutine scope and passes the ten geo states through in
 * constructor order. Otherwise it only requests fine and coarse location through the
 * activity-result launcher and returns. In that case this invoke does not start any detection
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.LocationHelper
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

/**
 * geoState0 to geoState9 are forwarded to runGeoDetection by position, so their order here must
 * match that function's parameter order.
 */
private class AddAddressSheetLocationClick(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val scope: ContextScope,
    private val geoState0: MutableState<Boolean>,
    private val geoState1: MutableState<String?>,
    private val geoState2: MutableState<String>,
    private val geoState3: MutableState<AddressSuggestion?>,
    private val geoState4: MutableState<String>,
    private val geoState5: MutableState<AddressSuggestion?>,
    private val geoState6: MutableState<String>,
    private val geoState7: MutableState<AddressSuggestion?>,
    private val geoState8: MutableState<String?>,
    private val geoState9: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        if (LocationHelper.hasLocationPermission(context)) {
            // Detection runs in a coroutine, so the click returns at once while the states are
            // updated as it progresses.
            scope.launch {
                runGeoDetection(
                    context,
                    geoState0,
                    geoState1,
                    geoState2,
                    geoState3,
                    geoState4,
                    geoState5,
                    geoState6,
                    geoState7,
                    geoState8,
                    geoState9
                )
            }
        } else {
            // Both permissions are requested together, so the user can grant either precise or
            // approximate location.
            val permissions =
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            launcher.launch(permissions)
        }
    }
}
