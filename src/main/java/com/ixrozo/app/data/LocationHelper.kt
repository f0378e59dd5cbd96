/*
 * Turns the device's position into an address resolved on the server, and reports every problem
 * through the returned Result instead of throwing. detectDtekAddressByLocation checks the
 * permission first and asks lastKnown for a cached fix. It calls currentLocation only when there
 * is none, then passes the coordinates to YasnoApi. The messages from check and error become the
 * Result's failure message.
 */
package com.ixrozo.app.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The device's location (the platform's LocationManager) and the address the server finds there. */
object LocationHelper {
    /**
     * Either fine or coarse access counts, so a grant of approximate location alone passes.
     */
    fun hasLocationPermission(context: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** The newest known fix of any provider, else one fresh fix (up to 15 s), then /api/geo. */
    suspend fun detectDtekAddressByLocation(context: Context): Result<GeoAddressResult> = runCatching {
        check(hasLocationPermission(context)) { "Немає дозволу на геолокацію." }
        val location = lastKnown(context) ?: currentLocation(context)
            ?: error("Не вдалося визначити місцезнаходження. Увімкніть геолокацію і спробуйте ще раз.")
        YasnoApi.resolveGeoOnServer(location.latitude, location.longitude)
    }

    @SuppressLint("MissingPermission")
    private fun lastKnown(context: Context): Location? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // A provider that throws is skipped instead of failing the whole lookup, and with no fixes
        // at all the result is null.
        return manager.getProviders(true).mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    @SuppressLint("MissingPermission")
    private suspend fun currentLocation(context: Context): Location? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // LocationManager.getCurrentLocation exists only from API 30, so older devices rely on
        // cached fixes alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        // GPS is preferred whenever it is enabled, and the network provider is used only
        // otherwise.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return null
        // On timeout, withTimeoutOrNull yields null and cancels the inner coroutine. Its
        // invokeOnCancellation handler then cancels the signal and so the platform request.
        return withTimeoutOrNull(15_000) {
            suspendCancellableCoroutine { cont ->
                val signal = android.os.CancellationSignal()
                cont.invokeOnCancellation { signal.cancel() }
                // The consumer may receive null when no fix is found, and that null is returned as
                // is.
                manager.getCurrentLocation(provider, signal, ContextCompat.getMainExecutor(context)) { cont.resume(it) }
            }
        }
    }
}
