/*
 * Exchanges a one-time sync code for a sync token by posting the trimmed code with install and
 * device details as JSON, and returns the token paired with an optional profile. Any non-success
 * HTTP code, or a reply whose ok flag is not true, throws IllegalStateException with the server's
 * error text or a default message.
 */
package com.ixrozo.app.data

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun claimBotSyncCode(
    code: String,
    installId: String,
    deviceModel: String,
    appVersion: String
): Pair<String, BotSyncRemoteProfile?> {
    val requestJson = JSONObject().apply {
        put("code", code.trim())
        put("installId", installId)
        put("model", deviceModel)
        put("appVersion", appVersion)
    }

    val url = "${AppConstants.SERVER_BASE_URL}/api/sync/claim"
    val request = Request.Builder()
        .url(url)
        .post(requestJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        .header("User-Agent", "IxroZoAndroid/$appVersion")
        .build()

    YasnoApi.client.newCall(request).execute().use { response ->
        val body = response.body?.string() ?: "{}"
        val json = JSONObject(body)
        if (!response.isSuccessful || !json.optBoolean("ok", false)) {
            val errorMessage = json.optString("error", "Код недійсний або прострочений")
            throw IllegalStateException(errorMessage)
        }

        // A successful reply without syncToken yields an empty token rather than an error.
        val token = json.optString("syncToken", "")
        val profile = json.optJSONObject("profile")?.let { YasnoApi.parseSyncProfile(it) }
        return token to profile
    }
}
