/*
 * Uploads the local addresses, notification settings and mute flag to the sync server under a sync
 * token and returns the profile the server sends back. The body is one JSON object holding an
 * addresses array and a settings object, both built before the request. A non-2xx status, an empty
 * body or a reply without a profile gives null, while IO errors and malformed JSON still throw.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun pushBotSyncProfile(
    addresses: List<SavedAddress>,
    appVersion: String,
    settings: AppSettings,
    syncToken: String,
    muteTgWhenAppOnline: Boolean,
    model: String,
): BotSyncRemoteProfile? =
    withContext(Dispatchers.IO) {
        val addressesArray = JSONArray()
        // Each SavedAddress becomes one array element in list order, so an empty list still sends
        // an empty addresses array.
        addresses.forEach { address ->
            addressesArray.put(JSONObject().apply {
                put("id", address.id)
                put("label", address.label)
                put("cityName", address.cityName)
                put("streetName", address.streetName)
                put("houseName", address.houseName)
                put("queueKey", address.queueKey)
                put("dsoId", address.dsoId)
            })
        }
        val settingsObj = JSONObject().apply {
            put("notifyBeforeMin", settings.notifyBeforeMin)
            put("notifyBeforeOn", settings.notifyBeforeOn)
            put("notifyScheduleChanges", settings.notifyScheduleChanges)
            put("notifyEmergencies", settings.notifyEmergencies)
            put("notifyRestorationDelay", settings.notifyRestorationDelay)
            put("quietNight", settings.quietNight)
            put("scheduleFormat", settings.scheduleFormat)
        }
        val payload = JSONObject().apply {
            put("token", syncToken)
            put("addresses", addressesArray)
            put("settings", settingsObj)
            put("muteTgWhenAppOnline", muteTgWhenAppOnline)
            put("appVersion", appVersion)
            put("model", model)
        }.toString()
        val request = Request.Builder()
            .url("${AppConstants.SERVER_BASE_URL}/api/sync/push")
            .post(payload.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .header("User-Agent", "IxroZoAndroid/$appVersion")
            .build()
        // Unlike initBotSync, failures come back as null, so a caller cannot tell an HTTP error
        // from a reply without a profile.
        YasnoApi.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val root = JSONObject(response.body?.string() ?: return@withContext null)
            root.optJSONObject("profile")?.let(YasnoApi::parseSyncProfile)
        }
    }
