/*
 * Asks the server whether a sync token is linked and returns the remote profile, or null when the
 * HTTP call fails, the body is missing, the reply is not marked linked, or it has no profile
 * object.
 */
package com.ixrozo.app.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal suspend fun checkBotSyncStatus(token: String): BotSyncRemoteProfile? {
    val url = "${AppConstants.SERVER_BASE_URL}/api/sync/status"
        .toHttpUrl()
        .newBuilder()
        .addQueryParameter("token", token)
        .build()
        .toString()

    YasnoApi.client.newCall(YasnoApi.buildRequest(url)).execute().use { response ->
        if (!response.isSuccessful) return null
        val body = response.body?.string() ?: return null
        val json = JSONObject(body)
        // A missing linked field counts as not linked.
        if (!json.optBoolean("linked", false)) return null
        return json.optJSONObject("profile")?.let { YasnoApi.parseSyncProfile(it) }
    }
}
