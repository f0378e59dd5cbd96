/*
 * Fetches the shared server state, passing the last known state hash, and parses it into a
 * ServerStatePayload of schedules, emergency flags, feed posts, pre-emergency schedules and
 * support links. A null body from the fallback fetch returns null without any parsing. Each
 * section tolerates absence, so missing objects become empty maps, empty lists or defaults rather
 * than errors.
 */
package com.ixrozo.app.data

import org.json.JSONObject

internal suspend fun fetchServerStateIfChanged(lastStateHash: String): ServerStatePayload? {
    val body = YasnoApi.executeStateGetWithFallback(lastStateHash) ?: return null
    val json = JSONObject(body)
    // A missing schedules object is parsed as an empty one rather than skipped.
    val schedules = YasnoApi.parseSchedulesObject(json.optJSONObject("schedules") ?: JSONObject(), AppConstants.DSO_DTEK)

    val emergencyJson = json.optJSONObject("emergency")
    val emergencyMap = mutableMapOf<String, Long>()
    val groupsUntil = emergencyJson?.optJSONObject("groupsUntil")
    // Each groupsUntil entry maps its key to a long, and values that cannot be read as a number
    // are stored as 0.
    groupsUntil?.keys()?.forEach { key -> emergencyMap[key] = groupsUntil.optLong(key, 0L) }
    val emergency = ServerEmergencyState(
        global = emergencyJson?.optBoolean("global", false) ?: false,
        attentionText = emergencyJson?.optString("attentionText", "") ?: "",
        groupsUntil = emergencyMap
    )

    val feedJson = json.optJSONArray("feed")
    val feed = mutableListOf<FeedPost>()
    if (feedJson != null) {
        for (index in 0 until feedJson.length()) {
            // Non-object feed entries are skipped. Fields read without an explicit fallback get
            // the org.json defaults, such as 0 or an empty string.
            val item = feedJson.optJSONObject(index) ?: continue
            feed += FeedPost(
                id = item.optInt("id"),
                timestampIso = item.optString("timestampIso"),
                timeLabel = item.optString("timeLabel"),
                text = item.optString("text"),
                isEmergency = item.optBoolean("isEmergency", false)
            )
        }
    }

    val preEmergencyJson = json.optJSONObject("preEmergency")
    val preEmergency = if (preEmergencyJson != null) {
        val schedulesJson = preEmergencyJson.optJSONObject("schedules")
        val schedulesMap = mutableMapOf<String, String>()
        schedulesJson?.keys()?.forEach { key ->
            if (key == null) return@forEach
            val value = schedulesJson.optString(key, "").trim()
            if (value.isNotBlank()) schedulesMap[key] = value
        }
        // Blank schedule values are dropped. If none remain, the whole pre-emergency state is
        // null, even when a date is present.
        if (schedulesMap.isEmpty()) {
            null
        } else {
            PreEmergencyState(
                date = preEmergencyJson.optString("date", "").trim(),
                schedules = schedulesMap
            )
        }
    } else {
        null
    }

    val supportJson = json.optJSONObject("support")
    // Blank or missing support links are replaced with built-in default links.
    val support = SupportLinks(
        monobankUrl = supportJson?.optString("monobankUrl", "")?.trim().orEmpty()
            .ifBlank { "https://send.monobank.ua/jar/EXAMPLEJAR" },
        privatUrl = supportJson?.optString("privatUrl", "")?.trim().orEmpty()
            .ifBlank { "https://www.privat24.ua/send/example" }
    )

    // A missing updatedAtMs takes the current time, and a missing stateHash becomes empty.
    return ServerStatePayload(
        schedules = schedules,
        emergency = emergency,
        feed = feed,
        updatedAtMs = json.optLong("updatedAtMs", System.currentTimeMillis()),
        stateHash = json.optString("stateHash", ""),
        preEmergency = preEmergency,
        support = support
    )
}
