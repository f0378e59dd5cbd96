/*
 * Queries the server's status for one saved address and maps the JSON reply into an
 * AddressStatusResult. The request always carries the queue key and dso id, and adds names only
 * when they are non-blank and ids only when they are positive. A non-success HTTP code or a
 * missing body throws IllegalStateException through error. Any reply field that is absent falls
 * back to a default, several of them taken from the saved address itself.
 */
package com.ixrozo.app.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal suspend fun fetchAddressStatus(address: SavedAddress): AddressStatusResult {
    val url = "${AppConstants.SERVER_BASE_URL}/api/address/status"
        .toHttpUrl()
        .newBuilder()
        .addQueryParameter("queue", address.queueKey)
        .addQueryParameter("dso", address.dsoId.toString())
        .also { builder ->
            if (address.cityName.isNotBlank()) builder.addQueryParameter("city", address.cityName)
            if (address.streetName.isNotBlank()) builder.addQueryParameter("street", address.streetName)
            if (address.houseName.isNotBlank()) builder.addQueryParameter("house", address.houseName)
            // Ids of zero or below are treated as unknown and left out, so for those parts the
            // server receives only the name parameters.
            if (address.cityId > 0) builder.addQueryParameter("cityId", address.cityId.toString())
            if (address.streetId > 0) builder.addQueryParameter("streetId", address.streetId.toString())
            if (address.houseId > 0) builder.addQueryParameter("houseId", address.houseId.toString())
        }
        .build()
        .toString()

    YasnoApi.client.newCall(YasnoApi.buildRequest(url)).execute().use { response ->
        if (!response.isSuccessful) error("HTTP ${response.code}")
        val body = response.body?.string() ?: error("Empty response")
        val json = JSONObject(body)
        val incidentsJson = json.optJSONArray("incidents")
        val incidents = mutableListOf<AddressIncident>()
        if (incidentsJson != null) {
            for (idx in 0 until incidentsJson.length()) {
                // Non-object entries are skipped, and a missing matchType defaults to city.
                val item = incidentsJson.optJSONObject(idx) ?: continue
                incidents += AddressIncident(
                    timeLabel = item.optString("timeLabel", ""),
                    text = item.optString("text", ""),
                    matchType = item.optString("matchType", "city")
                )
            }
        }
        val neighborsJson = json.optJSONArray("neighborLocations")
        val neighbors = mutableListOf<String>()
        if (neighborsJson != null) {
            for (idx in 0 until neighborsJson.length()) {
                // Entries are trimmed and blank ones dropped, so [" A ", ""] yields ["A"].
                val item = neighborsJson.optString(idx, "").trim()
                if (item.isNotBlank()) neighbors += item
            }
        }
        // When the server omits isCek, it is inferred from the queue key prefix. That value then
        // picks which pair of default bot and site links is used below.
        val isCek = json.optBoolean("isCek", address.queueKey.startsWith("ЦЕК-"))
        // queue and verifiedQueue both fall back to the saved queue key, and scheduleState falls
        // back to waiting.
        return AddressStatusResult(
            checkedAt = json.optString("checkedAt", ""),
            queue = json.optString("queue", address.queueKey),
            verifiedQueue = json.optString("verifiedQueue", address.queueKey),
            queueChanged = json.optBoolean("queueChanged", false),
            isCek = isCek,
            scheduleState = json.optString("scheduleState", "waiting"),
            isYellowZone = json.optBoolean("isYellowZone", false),
            yellowUntil = json.optString("yellowUntil", ""),
            nextChange = json.optString("nextChange", ""),
            isGlobalEmergency = json.optBoolean("isGlobalEmergency", false),
            isQueueEmergency = json.optBoolean("isQueueEmergency", false),
            neighborOffReports = json.optInt("neighborOffReports", 0),
            neighborOnReports = json.optInt("neighborOnReports", 0),
            neighborLocations = neighbors,
            incidents = incidents,
            summaryTitle = json.optString("summaryTitle", ""),
            summaryBody = json.optString("summaryBody", ""),
            dtekBotUrl = json.optString(
                "dtekBotUrl",
                if (isCek) "https://t.me/cek_info" else "https://t.me/DTEKDniprovskiElektromerezhiBot"
            ),
            dtekSiteUrl = json.optString(
                "dtekSiteUrl",
                if (isCek) "https://cek.dp.ua/index.php/cpojivacham/vidkliuchennia.html"
                else "https://www.dtek-dnem.com.ua/ua/shutdowns"
            )
        )
    }
}
