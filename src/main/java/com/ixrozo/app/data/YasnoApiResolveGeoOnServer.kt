/*
 * Asks the server to turn a latitude and longitude into an address with ids and an optional queue,
 * throwing on a non-2xx status or an empty body.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal suspend fun resolveGeoOnServer(lat: Double, lon: Double): GeoAddressResult =
    withContext(Dispatchers.IO) {
        val url = "${AppConstants.SERVER_BASE_URL}/api/geo".toHttpUrl().newBuilder()
            .addQueryParameter("lat", lat.toString())
            .addQueryParameter("lon", lon.toString())
            .build()
        YasnoApi.client.newCall(YasnoApi.buildRequest(url.toUrl())).execute().use { response ->
            if (!response.isSuccessful) error("HTTP ${response.code}")
            val root = JSONObject(response.body?.string() ?: error("Empty geo response"))
            // Missing fields fall back to a fixed city name, an empty street and house, and zero
            // ids. For resolvedQueue, blank text and the literal text null both become Kotlin
            // null, so " 3.1 " becomes "3.1" while "  " becomes null.
            GeoAddressResult(
                cityName = root.optString("cityName", "м. Дніпро"),
                streetName = root.optString("streetName", ""),
                houseNumber = root.optString("houseNumber", ""),
                cityId = root.optInt("cityId", 0),
                streetId = root.optInt("streetId", 0),
                houseId = root.optInt("houseId", 0),
                resolvedQueue = root.optString("resolvedQueue", "").trim().ifBlank { null }?.takeUnless { it == "null" },
            )
        }
    }
