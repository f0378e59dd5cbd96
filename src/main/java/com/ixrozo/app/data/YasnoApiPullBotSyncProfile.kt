/*
 * Fetches the server copy of the synced profile for a sync token, returning null on a non-2xx
 * status, an empty body, a reply not marked as linked, or a missing profile object.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal suspend fun pullBotSyncProfile(syncToken: String, appVersion: String): BotSyncRemoteProfile? =
    withContext(Dispatchers.IO) {
        // The token goes in the query string, where the URL builder percent-encodes it.
        val url = "${AppConstants.SERVER_BASE_URL}/api/sync/pull".toHttpUrl().newBuilder()
            .addQueryParameter("token", syncToken)
            .addQueryParameter("appVersion", appVersion)
            .build()
        YasnoApi.client.newCall(YasnoApi.buildRequest(url.toUrl())).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val root = JSONObject(response.body?.string() ?: return@withContext null)
            if (!root.optBoolean("linked", false)) return@withContext null
            root.optJSONObject("profile")?.let(YasnoApi::parseSyncProfile)
        }
    }
