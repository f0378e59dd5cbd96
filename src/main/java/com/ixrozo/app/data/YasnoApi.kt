/*
 * A singleton gives the app one shared HTTP client with fixed timeouts and JSON request headers,
 * plus parsers that turn server JSON into outage schedules, address suggestions and bot sync
 * profiles. The raw state fetch tries the main base URL and then the reserve, and returns null on
 * 304. Day parsing converts timestamps to Kyiv local dates, and the schedules parser keeps only
 * days that fall on today or tomorrow in Kyiv. The blocking helpers run on the caller's thread.
 * The suspend functions at the end forward to same-named package functions, some of them first
 * switching to Dispatchers.IO.
 */
package com.ixrozo.app.data

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object YasnoApi {

    /**
     * Every call in this object shares this client and its connection pool. callTimeout caps the
     * whole exchange at 15 s, even when the connect and read timeouts would each allow more.
     */
    internal val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Each request gets the same User-Agent and Accept headers, so callers only supply the URL.
     */
    internal fun buildRequest(url: String): Request = Request.Builder()
        .url(url)
        .header("User-Agent", "IxroZoAndroid/2.1")
        .header("Accept", "application/json")
        .build()

    internal fun buildRequest(url: java.net.URL): Request = buildRequest(url.toString())

    /** Returns null on 304 (state unchanged); tries each base in turn. */
    internal fun executeStateGetWithFallback(version: String?): String? {
        // A version "abc" gives "?v=abc". A null or blank version gives an empty query, so the
        // server has nothing to compare against.
        val query = version?.takeIf { it.isNotBlank() }?.let { "?v=$it" }.orEmpty()
        // The order matters: the reserve base is contacted only after the main base has thrown.
        val bases = listOf(
            AppConstants.SERVER_BASE_URL,
            AppConstants.RESERVE_SERVER_BASE_URL,
        )
        var lastError: Throwable? = null
        for (base in bases) {
            try {
                // execute() blocks, so this must not run on the main thread. use closes the
                // response even when the block returns early.
                client.newCall(buildRequest("$base/api/state$query")).execute().use { response ->
                    if (response.code == 304) return null
                    // A non-2xx code throws inside the try, so the catch below moves on to the
                    // next base instead of returning.
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                    return response.body?.string() ?: throw IllegalStateException("Empty response")
                }
            } catch (ex: Throwable) {
                // Only the latest failure survives, so when both bases fail the reserve base's
                // error is the one rethrown.
                lastError = ex
            }
        }
        throw lastError ?: IllegalStateException("Server unreachable")
    }

    suspend fun fetchPlannedOutages(@Suppress("UNUSED_PARAMETER") dsoId: Int = AppConstants.DSO_DTEK): Map<String, QueueSchedule> =
        fetchServerState().schedules

    /**
     * Passing null sends no version, so a 304 is not expected here. If one arrives anyway it is
     * turned into an exception rather than a null result.
     */
    suspend fun fetchServerState(): ServerStatePayload = fetchServerStateIfChanged(null)
        ?: throw IllegalStateException("Unexpected 304 on full state fetch")

    internal fun fetchSuggestions(url: java.net.URL): List<AddressSuggestion> = fetchSuggestions(url.toString())

    /** Suggest API: не более 25 подсказок с положительным id и непустым значением. */
    internal fun fetchSuggestions(url: String): List<AddressSuggestion> {
        // Blocking call. A non-success status or a missing body yields an empty list, but a body
        // that is not a JSON array makes the JSONArray constructor throw.
        client.newCall(buildRequest(url)).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val body = response.body?.string() ?: return emptyList()
            val arr = JSONArray(body)
            val result = mutableListOf<AddressSuggestion>()
            // The cap applies to the first 25 raw entries, not to 25 accepted ones. If some
            // entries are rejected, fewer than 25 results come back.
            for (i in 0 until minOf(arr.length(), 25)) {
                val obj = arr.optJSONObject(i) ?: continue
                // A missing or non-numeric id becomes -1 and fails the positive-id check below.
                val id    = obj.optInt("id", -1)
                val value = obj.optString("value", "").trim()
                if (id > 0 && value.isNotBlank()) result += AddressSuggestion(id, value)
            }
            return result
        }
    }

    internal fun normalizeCityQuery(query: String): String {
        val q = query.trim()
        // The match is made on the trimmed, lowercased input. Any other query is returned trimmed
        // but with its original case.
        return when (q.lowercase()) {
            "подгородное" -> "Підгородне"
            "новомосковск" -> "Самар"
            "марганец" -> "Марганець"
            "никополь" -> "Нікополь"
            "павлоград" -> "Павлоград"
            "каменское" -> "Кам'янське"
            "днепропетровск", "днепр" -> "Дніпро"
            "кривой рог" -> "Кривий Ріг"
            else -> q
        }
    }

    /**
     * Разбирает блок предаварийного графика: интервалы HH:mm-HH:mm — определённые отключения,
     * промежутки между ними и до 24:00 — возможные.
     */
    fun parsePreEmergencyDay(dateStr: String, text: String): DaySchedule? {
        // A date not in dd.MM.yyyy form rejects the whole block rather than producing an empty
        // day.
        val day = try {
            LocalDate.parse(dateStr.trim(), DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        } catch (_: Throwable) {
            return null
        }
        val planned = mutableListOf<TimeSlot>()
        // The separator may be a hyphen, an en dash or an em dash, with optional spaces around it.
        val rx = Regex(
            """(\d{1,2}):(\d{2})\s*[-–—]\s*(\d{1,2}):(\d{2})""",
        )
        // bodyEnd is the minute up to which the day is already covered. For "08:00-12:00,
        // 16:00-20:00" the slots become 0–480 possible, 480–720 definite, 720–960 possible,
        // 960–1200 definite, and then 1200–1440 possible.
        var bodyEnd = 0
        for (m in rx.findAll(text)) {
            val h1 = m.groupValues[1].toInt() * 60 + m.groupValues[2].toInt()
            // An interval that ends at midnight may be written with zero hours ("22:00-00:00").
            val h2 = (m.groupValues[3].toInt() * 60 + m.groupValues[4].toInt()).takeIf { it > 0 } ?: (24 * 60)
            // When an interval starts at or before the covered point, for example overlapping or
            // out of order, no gap slot is added.
            if (h1 > bodyEnd) {
                planned += TimeSlot(bodyEnd, h1, false)
            }
            // A reversed interval such as "14:00-10:00" adds no definite slot, but its end still
            // moves bodyEnd forward below.
            if (h2 > h1) {
                planned += TimeSlot(h1, h2, true)
            }
            bodyEnd = maxOf(bodyEnd, h2)
        }
        val end = 24 * 60
        // Text with no intervals at all yields a single possible slot from 0 to 1440.
        if (bodyEnd < end) {
            planned += TimeSlot(bodyEnd, end, false)
        }
        return DaySchedule(
            dateStr = ScheduleEngine.formatDate(day),
            isoDate = day.toString(),
            status = "PreEmergency",
            slots = planned,
        )
    }

    /**
     * A missing or unparseable date drops the day. The status string is passed through unchecked.
     */
    private fun parseDayObject(obj: JSONObject): DaySchedule? {
        val dateNormalized = obj.optString("date", "").trim()
        val status = obj.optString("status", "")
        val parsed = parseIsoToKyivDate(dateNormalized) ?: return null
        val slots = parseSlotsArray(obj.optJSONArray("slots"))
        val available = parseSlotsArray(obj.optJSONArray("available"))
        return DaySchedule(
            dateStr = ScheduleEngine.formatDate(parsed),
            isoDate = parsed.toString(),
            status = status,
            slots = slots,
            available = available
        )
    }

    /**
     * A full offset timestamp is converted to the Kyiv zone, so a late-evening UTC instant can
     * fall on the next Kyiv day. Anything else falls back to its first 10 characters read as an
     * ISO date.
     */
    private fun parseIsoToKyivDate(isoLike: String): LocalDate? {
        if (isoLike.isBlank()) return null
        return try {
            OffsetDateTime.parse(isoLike).atZoneSameInstant(ScheduleEngine.KYIV_ZONE).toLocalDate()
        } catch (_: Throwable) {
            runCatching { LocalDate.parse(isoLike.take(10)) }.getOrNull()
        }
    }

    private fun parseSlotsArray(array: JSONArray?): List<TimeSlot> {
        if (array == null) return emptyList()
        val result = mutableListOf<TimeSlot>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // Missing start and end both default to 0, so such an entry fails the end > start
            // check and is skipped.
            val start = obj.optInt("start", 0)
            val end = obj.optInt("end", 0)
            val type = obj.optString("type", "")
            if (end > start) {
                // Only the type "Definite" marks an outage. Any other or missing type gives a
                // non-outage slot.
                result += TimeSlot(start, end, isOutage = type == "Definite")
            }
        }
        return result
    }

    internal fun parseSchedulesObject(obj: JSONObject, dsoId: Int): Map<String, QueueSchedule> {
        val out = mutableMapOf<String, QueueSchedule>()
        // Today is taken once per call, so every queue is compared against the same pair of days
        // even if midnight passes during parsing.
        val today = ScheduleEngine.todayKyiv()
        val tomorrowDate = today.plusDays(1)

        obj.keys().forEach { queueKey ->
            val payload = obj.optJSONObject(queueKey) ?: return@forEach
            val updatedOn = payload.optString("updatedOn", "")
            var todaySchedule: DaySchedule? = null
            var tomorrowSchedule: DaySchedule? = null

            listOf("today", "tomorrow").forEach { field ->
                val dayObj = payload.optJSONObject(field) ?: return@forEach
                val day = parseDayObject(dayObj) ?: return@forEach
                val localDate = runCatching { LocalDate.parse(day.isoDate) }.getOrNull() ?: return@forEach
                // The day lands where its parsed date points, not where its field name says. A day
                // for any other date is dropped, and if both fields resolve to the same date the
                // "tomorrow" field, processed last, wins.
                when (localDate) {
                    today -> todaySchedule = day
                    tomorrowDate -> tomorrowSchedule = day
                }
            }

            // An entry is stored for every object-valued queue key, even when neither day
            // survived.
            out[queueKey] = QueueSchedule(
                queueKey = queueKey,
                dsoId = dsoId,
                today = todaySchedule,
                tomorrow = tomorrowSchedule,
                updatedOnIso = updatedOn
            )
        }
        return out
    }

    internal fun parseSyncProfile(obj: JSONObject): BotSyncRemoteProfile {
        val tg = obj.optJSONObject("telegramUser")
        // A missing telegramUser block gives user id 0 and empty name strings.
        val userId = tg?.optLong("userId", 0L) ?: 0L
        val username = tg?.optString("username", "").orEmpty()
        val fullName = tg?.optString("fullName", "").orEmpty()
        val addressesArr = obj.optJSONArray("addresses") ?: JSONArray()
        val addresses = mutableListOf<SavedAddress>()

        for (i in 0 until addressesArr.length()) {
            val item = addressesArr.optJSONObject(i) ?: continue
            val queueKey = item.optString("queueKey", "").trim()
            // Addresses without a queue key are skipped entirely.
            if (queueKey.isBlank()) continue
            addresses += SavedAddress(
                id = item.optString("id", "tg_$i"),
                label = item.optString("label", ""),
                cityName = item.optString("cityName", ""),
                streetName = item.optString("streetName", ""),
                houseName = item.optString("houseName", ""),
                queueKey = queueKey,
                dsoId = item.optInt("dsoId", AppConstants.dsoForQueue(queueKey)),
            )
        }

        val settings = obj.optJSONObject("settings")
        return BotSyncRemoteProfile(
            telegramUserId = userId,
            telegramUsername = username,
            telegramFullName = fullName,
            addresses = addresses,
            notifyBeforeMin = settings?.takeIf { it.has("notifyBeforeMin") }?.optInt("notifyBeforeMin"),
            notifyBeforeOn = settings?.takeIf { it.has("notifyBeforeOn") }?.optBoolean("notifyBeforeOn"),
            notifyScheduleChanges = settings?.takeIf { it.has("notifyScheduleChanges") }?.optBoolean("notifyScheduleChanges"),
            notifyEmergencies = settings?.takeIf { it.has("notifyEmergencies") }?.optBoolean("notifyEmergencies"),
            notifyRestorationDelay = settings?.takeIf { it.has("notifyRestorationDelay") }?.optBoolean("notifyRestorationDelay"),
            quietNight = settings?.takeIf { it.has("quietNight") }?.optBoolean("quietNight"),
            scheduleFormat = settings?.optString("scheduleFormat", "")?.takeIf { it.isNotBlank() },
            muteTgWhenAppOnline = obj.optBoolean("muteTgWhenAppOnline", false)
        )
    }

    // The current calls stand in the data/ files of their own names; callers reach them here, and
    // each runs its request on the IO dispatcher.

    /** Null when the server answers 304 (state unchanged since [lastStateHash]). */
    suspend fun fetchServerStateIfChanged(lastStateHash: String?): ServerStatePayload? =
        withContext(Dispatchers.IO) { com.ixrozo.app.data.fetchServerStateIfChanged(lastStateHash.orEmpty()) }

    /**
     * Called directly, without a dispatcher switch in this wrapper.
     */
    suspend fun searchCities(query: String, dsoId: Int): List<AddressSuggestion> =
        com.ixrozo.app.data.searchCities(query, dsoId)

    @Suppress("UNCHECKED_CAST")
    suspend fun searchStreets(cityId: Int, query: String, dsoId: Int): List<AddressSuggestion> =
        withContext(Dispatchers.IO, YasnoApiSearchStreets(query, cityId, dsoId, null) as suspend CoroutineScope.() -> List<AddressSuggestion>)

    @Suppress("UNCHECKED_CAST")
    suspend fun searchHouses(streetId: Int, query: String, dsoId: Int): List<AddressSuggestion> =
        withContext(Dispatchers.IO, YasnoApiSearchHouses(streetId, query, dsoId, null) as suspend CoroutineScope.() -> List<AddressSuggestion>)

    /** The queue key of a house ("g.s", or "ЦЕК-g.s" for dso 303), null when the server has no group. */
    suspend fun resolveGroup(cityId: Int, streetId: Int, houseId: Int, dsoId: Int): String? =
        com.ixrozo.app.data.resolveGroup(cityId, streetId, houseId, dsoId)

    /**
     * Called directly, without a dispatcher switch in this wrapper.
     */
    suspend fun resolveGeoOnServer(lat: Double, lon: Double): GeoAddressResult =
        com.ixrozo.app.data.resolveGeoOnServer(lat, lon)

    suspend fun fetchAddressStatus(address: SavedAddress): AddressStatusResult =
        withContext(Dispatchers.IO) { com.ixrozo.app.data.fetchAddressStatus(address) }

    /**
     * Called directly, without a dispatcher switch in this wrapper.
     */
    suspend fun initBotSync(appVersion: String, installId: String, model: String): BotSyncInitResult =
        com.ixrozo.app.data.initBotSync(appVersion, installId, model)

    /** The bot's profile once it has confirmed [token], else null. */
    suspend fun checkBotSyncStatus(token: String): BotSyncRemoteProfile? =
        withContext(Dispatchers.IO) { com.ixrozo.app.data.checkBotSyncStatus(token) }

    /** Sync token and profile for a code from the bot; the server's error text is thrown. */
    suspend fun claimBotSyncCode(code: String, installId: String, deviceModel: String, appVersion: String): Pair<String, BotSyncRemoteProfile?> =
        withContext(Dispatchers.IO) { com.ixrozo.app.data.claimBotSyncCode(code, installId, deviceModel, appVersion) }

    /**
     * Called directly, without a dispatcher switch in this wrapper.
     */
    suspend fun pullBotSyncProfile(syncToken: String, appVersion: String): BotSyncRemoteProfile? =
        com.ixrozo.app.data.pullBotSyncProfile(syncToken, appVersion)

    /**
     * Forwards every argument unchanged and, like the other direct forwarders, adds no dispatcher
     * switch here.
     */
    suspend fun pushBotSyncProfile(
        addresses: List<SavedAddress>,
        appVersion: String,
        settings: AppSettings,
        syncToken: String,
        muteTgWhenAppOnline: Boolean,
        model: String,
    ): BotSyncRemoteProfile? =
        com.ixrozo.app.data.pushBotSyncProfile(addresses, appVersion, settings, syncToken, muteTgWhenAppOnline, model)

    /** Best effort: failures are swallowed. */
    @Suppress("UNCHECKED_CAST")
    suspend fun sendTelemetryHeartbeat(
        installId: String,
        deviceModel: String,
        androidVersion: String,
        appVersion: String,
        queueKey: String,
        cityName: String,
        addressCount: Int,
        notificationsEnabled: Boolean,
        isAppOpen: Boolean,
    ) {
        // The block is built with appVersion first, an order that differs from this function's
        // parameter list.
        val body = YasnoApiSendTelemetryHeartbeat(
            appVersion, installId, deviceModel, androidVersion, queueKey, cityName, addressCount, notificationsEnabled, isAppOpen, null,
        )
        // The heartbeat block runs on the IO dispatcher, and its result is discarded.
        withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> Any?)
    }

    /** Best effort: failures are swallowed. */
    @Suppress("UNCHECKED_CAST")
    suspend fun unlinkBotSync(syncToken: String) {
        // The unlink block runs on the IO dispatcher, and its result is discarded.
        withContext(Dispatchers.IO, YasnoApiUnlinkBotSync(syncToken, null) as suspend CoroutineScope.() -> Any?)
    }
}
