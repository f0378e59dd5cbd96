/*
 * Persists the app's settings, saved addresses, cached outage schedules, community feed, widget
 * bindings, push bookkeeping and linked bot account in one private SharedPreferences file, each
 * under its own key. Lists and maps are stored as JSON strings with org.json and read back
 * leniently, so a parse failure gives an empty result rather than an exception. Several readers
 * build on others: getActiveAddress, getNotifiableQueues and getAddressLocations each re-read and
 * re-parse the address list on every call. Every write uses apply(), so the value is visible in
 * memory at once and reaches disk asynchronously.
 */
package com.ixrozo.app.data

import android.content.Context
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no cached state of its own, and every getter reads SharedPreferences afresh, so separate
 * Storage instances see the same data.
 */
class Storage(context: Context) {

    /**
     * Uses the application context, so a Storage held by a long-lived object does not keep an
     * Activity alive.
     */
    private val prefs =
        context.applicationContext.getSharedPreferences("svitlo_dnipro_prefs", Context.MODE_PRIVATE)

    /**
     * Each field falls back to its default when its key was never written. For example, a fresh
     * install yields theme "system", a 30-minute lead with the lead notification off, and schedule
     * format "line".
     */
    fun getSettings(): AppSettings = AppSettings(
        themeMode = prefs.getString("theme_mode_v2", "system") ?: "system",
        notifyBeforeMin = prefs.getInt("notify_before_min", 30),
        notifyBeforeOn = prefs.getBoolean("notify_before_on_v2", false),
        notifyScheduleChanges = prefs.getBoolean("notify_sched_changes", true),
        notifyEmergencies = prefs.getBoolean("notify_emergencies", true),
        notifyRestorationDelay = prefs.getBoolean("notify_restoration_delay", true),
        customDistrict = prefs.getString("custom_district_v2", "") ?: "",
        quietNight = prefs.getBoolean("quiet_night", true),
        schedulesOnly = prefs.getBoolean("schedules_only", false),
        scheduleFormat = prefs.getString("schedule_format_v1", "line") ?: "line",
        showLightIntervals = prefs.getBoolean("show_light_intervals_v2", true),
        liveShadeTimer = prefs.getBoolean("live_shade_timer_v2", true)
    )

    /**
     * Writes every field in one editor so the batch is applied together. customDistrict is trimmed
     * here, so getSettings never returns surrounding spaces from a save.
     */
    fun saveSettings(s: AppSettings) {
        prefs.edit()
            .putString("theme_mode_v2", s.themeMode)
            .putInt("notify_before_min", s.notifyBeforeMin)
            .putBoolean("notify_before_on_v2", s.notifyBeforeOn)
            .putBoolean("notify_sched_changes", s.notifyScheduleChanges)
            .putBoolean("notify_emergencies", s.notifyEmergencies)
            .putBoolean("notify_restoration_delay", s.notifyRestorationDelay)
            .putString("custom_district_v2", s.customDistrict.trim())
            .putBoolean("quiet_night", s.quietNight)
            .putBoolean("schedules_only", s.schedulesOnly)
            .putString("schedule_format_v1", s.scheduleFormat)
            .putBoolean("show_light_intervals_v2", s.showLightIntervals)
            .putBoolean("live_shade_timer_v2", s.liveShadeTimer)
            .apply()
    }

    /**
     * Returns an empty list when nothing is stored or the JSON is malformed. Entries that are not
     * objects are skipped, and absent fields take defaults such as queue "1.1" and notifications
     * on.
     */
    fun getAddresses(): List<SavedAddress> {
        val raw = prefs.getString("saved_addresses_v1", null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            val list = mutableListOf<SavedAddress>()
            var hasMissingId = false
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // A blank or missing id gets a fresh UUID, written into the parsed object so the
                // write-back below stores it. Without that, each call would invent a different id,
                // and an active id or widget binding pointing at it would never match again.
                val id = o.optString("id").trim().ifBlank {
                    val gen = UUID.randomUUID().toString()
                    o.put("id", gen)
                    hasMissingId = true
                    gen
                }
                list.add(
                    SavedAddress(
                        id = id,
                        label = o.optString("label", ""),
                        cityName = o.optString("cityName", ""),
                        streetName = o.optString("streetName", ""),
                        houseName = o.optString("houseName", ""),
                        queueKey = o.optString("queueKey", "1.1"),
                        dsoId = o.optInt("dsoId", AppConstants.DSO_DTEK),
                        cityId = o.optInt("cityId", 0),
                        streetId = o.optInt("streetId", 0),
                        houseId = o.optInt("houseId", 0),
                        notifyEnabled = o.optBoolean("notifyEnabled", true)
                    )
                )
            }
            if (hasMissingId) {
                // Persists the whole parsed array, including any non-object entries left out of
                // the returned list, and only when at least one id was generated.
                prefs.edit().putString("saved_addresses_v1", arr.toString()).apply()
            }
            list
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Replaces the stored list wholesale and keeps its order, so getActiveAddress's fallback to
     * the first entry follows the caller's ordering.
     */
    fun saveAddresses(list: List<SavedAddress>) {
        val arr = JSONArray()
        list.forEach {
            arr.put(JSONObject().apply {
                put("id", it.id)
                put("label", it.label)
                put("cityName", it.cityName)
                put("streetName", it.streetName)
                put("houseName", it.houseName)
                put("queueKey", it.queueKey)
                put("dsoId", it.dsoId)
                put("cityId", it.cityId)
                put("streetId", it.streetId)
                put("houseId", it.houseId)
                put("notifyEnabled", it.notifyEnabled)
            })
        }
        prefs.edit().putString("saved_addresses_v1", arr.toString()).apply()
    }

    fun getActiveAddressId(): String? =
        prefs.getString("active_address_id", null)

    /**
     * Passing null removes the key, so getActiveAddressId returns null again.
     */
    fun setActiveAddressId(id: String?) {
        prefs.edit().putString("active_address_id", id).apply()
    }

    /**
     * Resolves the stored id against the current list. A null, stale or unmatched id falls back to
     * the first address, so the result is null only when no addresses exist.
     */
    fun getActiveAddress(): SavedAddress? {
        val addrs = getAddresses()
        if (addrs.isEmpty()) return null
        val id = getActiveAddressId()
        return addrs.firstOrNull { it.id == id } ?: addrs.first()
    }

    /**
     * Bindings live in one JSON object keyed by the widget id as a decimal string, e.g. {"12":
     * "<address id>"}. An unparsable or absent object, or a blank value, yields null.
     */
    fun getWidgetProfile(appWidgetId: Int): String? {
        val raw = prefs.getString("widget_bindings_v1", "") ?: return null
        return try {
            val obj = JSONObject(raw)
            val value = obj.optString(appWidgetId.toString(), "")
            if (value.isBlank()) null else value
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * An unreadable stored object is replaced by a new one, discarding any bindings it held.
     * Binding the same widget id again overwrites its earlier profile.
     */
    fun setWidgetProfile(appWidgetId: Int, profileId: String) {
        val raw = prefs.getString("widget_bindings_v1", "") ?: ""
        val obj = try { JSONObject(raw) } catch (_: Throwable) { JSONObject() }
        obj.put(appWidgetId.toString(), profileId)
        prefs.edit().putString("widget_bindings_v1", obj.toString()).apply()
    }

    /**
     * Does nothing when the stored object cannot be parsed. Removing an id that is not bound still
     * rewrites the unchanged object.
     */
    fun removeWidgetProfile(appWidgetId: Int) {
        val raw = prefs.getString("widget_bindings_v1", "") ?: return
        try {
            val obj = JSONObject(raw)
            obj.remove(appWidgetId.toString())
            prefs.edit().putString("widget_bindings_v1", obj.toString()).apply()
        } catch (_: Throwable) {
        }
    }

    /**
     * Collects the trimmed, non-blank queue keys of addresses with notifications on, and the set
     * removes duplicates. Example: queues " 1.1 " (on), "1.1" (on) and "2.2" (off) give {"1.1"}.
     */
    fun getNotifiableQueues(): Set<String> {
        val addresses = getAddresses()
        val queues = addresses
            .filter { it.notifyEnabled }
            .map { it.queueKey.trim() }
            .filter { it.isNotBlank() }
        if (queues.isNotEmpty()) return queues.toSet()

        // The active address's key is used only when no enabled address has a queue, even if that
        // address has notifications off. This fallback key is not trimmed.
        val fallback = getActiveAddress()?.queueKey
        return if (!fallback.isNullOrBlank()) setOf(fallback) else emptySet()
    }

    /**
     * Combines the trimmed custom district from settings with the city names of notify-enabled
     * addresses. The set drops duplicates, and the filter below excludes one literal city value.
     */
    fun getAddressLocations(): Set<String> {
        val locations = mutableSetOf<String>()
        val customDistrict = getSettings().customDistrict.trim()
        if (customDistrict.isNotBlank()) locations.add(customDistrict)
        getAddresses()
            .filter { it.notifyEnabled }
            .map { it.cityName.trim() }
            .filter { it.isNotBlank() && it != "ЦЕК" }
            .forEach { locations.add(it) }
        return locations
    }

    /**
     * The cache is kept per dsoId under its own key. Each top-level JSON key is a queue key and
     * becomes both the map key and QueueSchedule.queueKey.
     */
    fun loadCachedSchedules(dsoId: Int = AppConstants.DSO_DTEK): Map<String, QueueSchedule> {
        val raw = prefs.getString("schedules_cache_$dsoId", null) ?: return emptyMap()
        return try {
            val obj = JSONObject(raw)
            val out = mutableMapOf<String, QueueSchedule>()
            obj.keys().forEach { key ->
                val o = obj.optJSONObject(key) ?: return@forEach
                // A missing or non-object day stays null, so a schedule that has only today comes
                // back with tomorrow = null.
                val today = o.optJSONObject("today")?.let { jsonToDay(it) }
                val tomorrow = o.optJSONObject("tomorrow")?.let { jsonToDay(it) }
                out[key] = QueueSchedule(
                    queueKey = key,
                    dsoId = dsoId,
                    today = today,
                    tomorrow = tomorrow,
                    updatedOnIso = o.optString("updatedOn", "")
                )
            }
            out
        } catch (_: Throwable) {
            emptyMap()
        }
    }

    /**
     * Overwrites the entire cache for this dsoId rather than merging, and stamps the save time in
     * the same edit. A null day is simply left out of the JSON.
     */
    fun saveSchedulesMap(dsoId: Int, map: Map<String, QueueSchedule>) {
        val root = JSONObject()
        map.forEach { (key, qs) ->
            val o = JSONObject()
            o.put("updatedOn", qs.updatedOnIso)
            qs.today?.let { o.put("today", dayToJson(it)) }
            qs.tomorrow?.let { o.put("tomorrow", dayToJson(it)) }
            root.put(key, o)
        }
        prefs.edit()
            .putString("schedules_cache_$dsoId", root.toString())
            .putLong("schedules_ts_$dsoId", System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns 0 when no schedules have been saved for this dsoId yet.
     */
    fun getLastSyncEpochMs(dsoId: Int = AppConstants.DSO_DTEK): Long = prefs.getLong("schedules_ts_$dsoId", 0L)

    /**
     * Markers share the "notif_" prefix, and an unset key reads as an empty string.
     */
    fun getLastNotifMarker(key: String): String = prefs.getString("notif_$key", "") ?: ""

    fun setLastNotifMarker(key: String, value: String) {
        prefs.edit().putString("notif_$key", value).apply()
    }

    fun getLastQueueVerifyDate(): String =
        prefs.getString("last_queue_verify_date", "") ?: ""

    fun setLastQueueVerifyDate(dateIso: String) {
        prefs.edit().putString("last_queue_verify_date", dateIso).apply()
    }

    /**
     * Generated once and then reused. A UUID with its dashes stripped has 32 hex characters, of
     * which the first 20 are kept.
     */
    fun getOrCreateInstallId(): String {
        val existing = prefs.getString("app_install_id", null)
        if (!existing.isNullOrBlank()) return existing
        val created = UUID.randomUUID().toString().replace("-", "").take(20)
        prefs.edit().putString("app_install_id", created).apply()
        return created
    }

    /**
     * Cached community feed, stored as a JSON array.
     */
    fun loadCachedFeed(): List<com.ixrozo.app.data.FeedPost> {
        // Reads the short keys written by saveFeed. A missing id becomes 0, missing strings become
        // empty, and any parse failure gives an empty list.
        val raw = prefs.getString("cached_feed_v1", null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = mutableListOf<com.ixrozo.app.data.FeedPost>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    com.ixrozo.app.data.FeedPost(
                        id = o.optInt("id"),
                        timestampIso = o.optString("ts"),
                        timeLabel = o.optString("lbl"),
                        text = o.optString("txt"),
                        isEmergency = o.optBoolean("em", false)
                    )
                )
            }
            out
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Replaces the whole cached feed. The abbreviated keys must stay in step with loadCachedFeed.
     */
    fun saveFeed(posts: List<com.ixrozo.app.data.FeedPost>) {
        val arr = JSONArray()
        posts.forEach {
            arr.put(org.json.JSONObject().apply {
                put("id", it.id)
                put("ts", it.timestampIso)
                put("lbl", it.timeLabel)
                put("txt", it.text)
                put("em", it.isEmergency)
            })
        }
        prefs.edit().putString("cached_feed_v1", arr.toString()).apply()
    }

    fun hasSeenPushId(pushId: String): Boolean {
        val raw = prefs.getString("seen_push_ids", "") ?: ""
        // Stored ids form one comma-separated string, so only an exact match with a split element
        // counts; a substring of a stored id does not.
        return raw.split(",").contains(pushId)
    }

    fun markPushIdSeen(pushId: String) {
        val raw = prefs.getString("seen_push_ids", "") ?: ""
        val list = raw.split(",").filter { it.isNotBlank() }.toMutableList()
        // A repeated id keeps its original position rather than moving to the end, so it can age
        // out of the list even though it was seen again.
        if (!list.contains(pushId)) list.add(pushId)
        // Keep only the last 60 ids
        val trimmed = list.takeLast(60)
        // Example: with 60 ids stored, adding a new one drops the oldest, leaving 60.
        prefs.edit().putString("seen_push_ids", trimmed.joinToString(",")).apply()
    }

    /** Epoch seconds of the newest push recorded so far. */
    fun getLastPushEpochSec(): Long = prefs.getLong("last_push_epoch_sec", 0L)

    fun updateLastPushEpochSec(epochSec: Long) {
        // The value only moves forward: an older or equal timestamp is ignored, so out-of-order
        // pushes cannot rewind it.
        if (epochSec > getLastPushEpochSec()) {
            prefs.edit().putLong("last_push_epoch_sec", epochSec).apply()
        }
    }

    // ── Live-push service toggle ─────────────────
    fun isLivePushServiceEnabled(): Boolean =
        prefs.getBoolean("live_push_service_enabled", true)

    fun setLivePushServiceEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("live_push_service_enabled", enabled).apply()
    }

    /**
     * Defaults to off, unlike the live-push toggle, which defaults to on.
     */
    fun isTestPushEnabled(): Boolean =
        prefs.getBoolean("admin_test_push_enabled", false)

    fun setTestPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("admin_test_push_enabled", enabled).apply()
    }

    // ── Bot sync info (Telegram) ───────────────────────
    fun saveBotSyncInfo(info: BotSyncInfo) {
        prefs.edit()
            .putString("bot_sync_token_v2", info.syncToken)
            .putLong("bot_sync_uid_v2", info.telegramUserId)
            .putString("bot_sync_uname_v2", info.telegramUsername)
            .putString("bot_sync_fname_v2", info.telegramFullName)
            .putBoolean("bot_sync_mute_tg_v2", info.muteTgWhenAppOnline)
            .apply()
    }

    /**
     * Unset fields read as empty strings, 0 and false, which is also the state clearBotSyncInfo
     * returns them to.
     */
    fun getBotSyncInfo(): BotSyncInfo = BotSyncInfo(
        syncToken = prefs.getString("bot_sync_token_v2", "") ?: "",
        telegramUserId = prefs.getLong("bot_sync_uid_v2", 0L),
        telegramUsername = prefs.getString("bot_sync_uname_v2", "") ?: "",
        telegramFullName = prefs.getString("bot_sync_fname_v2", "") ?: "",
        muteTgWhenAppOnline = prefs.getBoolean("bot_sync_mute_tg_v2", false)
    )

    /**
     * Removes each key rather than writing values, so getBotSyncInfo falls back to its defaults.
     */
    fun clearBotSyncInfo() {
        prefs.edit()
            .remove("bot_sync_token_v2")
            .remove("bot_sync_uid_v2")
            .remove("bot_sync_uname_v2")
            .remove("bot_sync_fname_v2")
            .remove("bot_sync_mute_tg_v2")
            .apply()
    }

    // ── Support links ──────────────────────────────
    fun getSupportLinks(): SupportLinks = SupportLinks(
        monobankUrl = (prefs.getString("support_mono_url_v2", "") ?: "")
            .ifBlank { "https://jar.example/support" },
        privatUrl = (prefs.getString("support_privat_url_v2", "") ?: "")
            .ifBlank { "https://pay.example/support" }
    )

    /**
     * Storing a blank link does not clear it for readers, because getSupportLinks substitutes its
     * built-in default for any blank value.
     */
    fun saveSupportLinks(links: SupportLinks) {
        prefs.edit()
            .putString("support_mono_url_v2", links.monobankUrl)
            .putString("support_privat_url_v2", links.privatUrl)
            .apply()
    }

    /**
     * Outage slots keep their isOutage flag, while light intervals go to a separate "available"
     * array with "o" always false. Start and end minutes are written as plain integers.
     */
    private fun dayToJson(d: DaySchedule): JSONObject {
        val arr = JSONArray()
        d.slots.forEach { s ->
            arr.put(JSONObject().apply {
                put("s", s.startMin); put("e", s.endMin); put("o", s.isOutage)
            })
        }
        val availArr = JSONArray()
        d.lightIntervals.forEach { s ->
            availArr.put(JSONObject().apply {
                put("s", s.startMin); put("e", s.endMin); put("o", false)
            })
        }
        return JSONObject().apply {
            put("dateStr", d.dateStr)
            put("isoDate", d.isoDate)
            put("status", d.status)
            put("slots", arr)
            put("available", availArr)
        }
    }

    /**
     * Missing arrays give empty lists and missing numbers read as 0. Each "available" entry is
     * rebuilt with isOutage false, whatever its stored flag.
     */
    private fun jsonToDay(o: JSONObject): DaySchedule {
        val slotsArr = o.optJSONArray("slots")
        val slots = mutableListOf<TimeSlot>()
        if (slotsArr != null) {
            for (i in 0 until slotsArr.length()) {
                val s = slotsArr.optJSONObject(i) ?: continue
                slots.add(TimeSlot(s.optInt("s"), s.optInt("e"), s.optBoolean("o")))
            }
        }
        val availArr = o.optJSONArray("available")
        val light = mutableListOf<TimeSlot>()
        if (availArr != null) {
            for (i in 0 until availArr.length()) {
                val s = availArr.optJSONObject(i) ?: continue
                light.add(TimeSlot(s.optInt("s"), s.optInt("e"), false))
            }
        }
        return DaySchedule(
            dateStr = o.optString("dateStr"),
            isoDate = o.optString("isoDate"),
            status = o.optString("status"),
            slots = slots,
            available = light
        )
    }
}

// Property forms of Storage's getters and setters, as its callers read and write them.
val Storage.settings: AppSettings get() = getSettings()
val Storage.addresses: List<SavedAddress> get() = getAddresses()
var Storage.activeAddressId: String?
    get() = getActiveAddressId()
    set(value) = setActiveAddressId(value)
var Storage.lastQueueVerifyDate: String
    get() = getLastQueueVerifyDate()
    set(value) = setLastQueueVerifyDate(value)
/**
 * Two property names, one with the "is" prefix and one without, read and write the same stored
 * flag.
 */
var Storage.isLivePushServiceEnabled: Boolean
    get() = isLivePushServiceEnabled()
    set(value) = setLivePushServiceEnabled(value)
var Storage.livePushServiceEnabled: Boolean
    get() = isLivePushServiceEnabled()
    @JvmName("setLivePushServiceEnabledProperty") set(value) = setLivePushServiceEnabled(value)
var Storage.isTestPushEnabled: Boolean
    get() = isTestPushEnabled()
    set(value) = setTestPushEnabled(value)
var Storage.testPushEnabled: Boolean
    get() = isTestPushEnabled()
    /**
     * Renamed for the same reason, to avoid a JVM signature clash with the isTestPushEnabled
     * property's setter.
     */
    @JvmName("setTestPushEnabledProperty") set(value) = setTestPushEnabled(value)
