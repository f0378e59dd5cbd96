/*
 * Starts bot sync for this install by posting its install id, device model and app version as JSON
 * to the server, then maps the reply to a BotSyncInitResult. Unlike the pull and push calls, which
 * answer trouble with null, this one throws on a non-2xx status or an empty body.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun initBotSync(appVersion: String, installId: String, model: String): BotSyncInitResult =
    withContext(Dispatchers.IO) {
        val payload = JSONObject().apply {
            put("installId", installId)
            put("model", model)
            put("appVersion", appVersion)
        }.toString()
        val request = Request.Builder()
            .url("${AppConstants.SERVER_BASE_URL}/api/sync/init")
            .post(payload.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .header("User-Agent", "IxroZoAndroid/$appVersion")
            .build()
        // execute() blocks, which is why it runs on the IO dispatcher; use closes the response on
        // every path, even when error() throws an IllegalStateException.
        YasnoApi.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                error("HTTP ${response.code}")
            }
            val root = JSONObject(response.body?.string() ?: error("Empty response"))
            BotSyncInitResult(
                code = root.optString("code", ""),
                syncToken = root.optString("syncToken", ""),
                botUrl = root.optString("botUrl", "https://t.me/example_notifier"),
            )
        }
    }
