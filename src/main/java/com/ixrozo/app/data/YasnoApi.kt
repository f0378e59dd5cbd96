package com.ixrozo.app.data

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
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

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    private fun buildRequest(url: String): Request = Request.Builder()
        .url(url)
        .header("User-Agent", "IxroZoAndroid/2.1")
        .header("Accept", "application/json")
        .build()

    /** Returns null on 304 (state unchanged); tries each base in turn. */
    private fun executeStateGetWithFallback(version: String?): String? {
        val query = version?.takeIf { it.isNotBlank() }?.let { "?v=$it" }.orEmpty()
        val bases = listOf(
            "http://203.0.113.10:8085",
            "http://203.0.113.10:8085",
        )
        var lastError: Throwable? = null
        for (base in bases) {
            try {
                client.newCall(buildRequest("$base/api/state$query")).execute().use { response ->
                    if (response.code == 304) return null
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                    return response.body?.string() ?: throw IllegalStateException("Empty response")
                }
            } catch (ex: Throwable) {
                lastError = ex
            }
        }
        throw lastError ?: IllegalStateException("Server unreachable")
    }

    suspend fun fetchPlannedOutages(@Suppress("UNUSED_PARAMETER") dsoId: Int = 301): Map<String, QueueSchedule> =
        fetchServerState().schedules

    suspend fun fetchServerStateIfChanged(currentVersion: String? = null): ServerStatePayload? = withContext(Dispatchers.IO) {
        val json = executeStateGetWithFallback(currentVersion) ?: return@withContext null

        val schedulesObj = JSONObject(json).optJSONObject("schedules") ?: JSONObject()
        val result = parseSchedulesObject(schedulesObj, YasnoDso.DNIPRO)
        val updatesArr = JSONObject(json).optJSONArray("botUpdates") ?: JSONArray()
        val updates = mutableListOf<BotUpdate>()
        for (i in 0 until updatesArr.length()) {
            val obj = updatesArr.optJSONObject(i) ?: continue
            val text = obj.optString("text", "").trim()
            if (text.isBlank()) continue
            updates += BotUpdate(
                id = obj.optInt("id"),
                kind = obj.optString("kind", "info"),
                text = text,
                createdAt = obj.optString("createdAt", "")
            )
        }
        val feedArr = JSONObject(json).optJSONArray("feed") ?: JSONArray()
        val feed = mutableListOf<ChannelFeedEntry>()
        for (i in 0 until feedArr.length()) {
            val obj = feedArr.optJSONObject(i) ?: continue
            val text = obj.optString("text", "").trim()
            if (text.isBlank()) continue
            feed += ChannelFeedEntry(
                id = obj.optInt("id"),
                region = obj.optString("region", ""),
                text = text,
                date = obj.optString("date", "")
            )
        }
        val content = JSONObject(json).optJSONObject("content")
        ServerStatePayload(
            schedules = result,
            alertsEnabled = JSONObject(json).optBoolean("alertsEnabled", true),
            stateVersion = JSONObject(json).optString("version", ""),
            botUpdates = updates,
            feed = feed,
            content = content?.let {
                DefaultContentDto(
                    version = it.optString("version", ""),
                    residential = it.getString("residential"),
                    critical = it.getString("critical"),
                    personalReady = it.getString("personalReady"),
                    personalMissingAddress = it.getString("personalMissingAddress")
                )
            }
        )
    }

    suspend fun fetchServerState(): ServerStatePayload = fetchServerStateIfChanged(null)
        ?: throw IllegalStateException("Unexpected 304 on full state fetch")

    suspend fun fetchLiveFeed(): List<ChannelFeedEntry> = fetchServerState().feed

    /** Suggest API: не более 25 подсказок с положительным id и непустым значением. */
    private fun fetchSuggestions(url: String): List<AddressSuggestion> {
        client.newCall(buildRequest(url)).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val body = response.body?.string() ?: return emptyList()
            val arr = JSONArray(body)
            val result = mutableListOf<AddressSuggestion>()
            for (i in 0 until minOf(arr.length(), 25)) {
                val obj = arr.optJSONObject(i) ?: continue
                val id    = obj.optInt("id", -1)
                val value = obj.optString("value", "").trim()
                if (id > 0 && value.isNotBlank()) result += AddressSuggestion(id, value)
            }
            return result
        }
    }

    suspend fun searchCities(query: String, dsoId: Int = 301): List<AddressSuggestion> = withContext(Dispatchers.IO) {
        val q = query.trim()
        if (q.length < 2) return@withContext emptyList()
        try {
            val encoded = android.net.Uri.encode(normalizeCityQuery(q))
            fetchSuggestions("http://203.0.113.10:8085/api/cities?dsoId=$dsoId&q=$encoded")
        } catch (ex: Throwable) {
            emptyList()
        }
    }

    private fun normalizeCityQuery(query: String): String {
        val q = query.trim()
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

    suspend fun searchStreets(cityId: Int, query: String, dsoId: Int = 301): List<AddressSuggestion> = withContext(Dispatchers.IO) {
        val q = query.trim()
        if (q.length < 2) return@withContext emptyList()
        try {
            val encodedQuery = android.net.Uri.encode(q)
            fetchSuggestions("http://203.0.113.10:8085/api/streets?dsoId=$dsoId&cityId=$cityId&q=$encodedQuery")
        } catch (ex: Throwable) {
            emptyList()
        }
    }

    suspend fun searchHouses(streetId: Int, query: String, dsoId: Int = 301): List<AddressSuggestion> = withContext(Dispatchers.IO) {
        val q = query.trim()
        if (q.isEmpty()) return@withContext emptyList()
        try {
            val encodedQuery = android.net.Uri.encode(q)
            fetchSuggestions("http://203.0.113.10:8085/api/houses?dsoId=$dsoId&streetId=$streetId&q=$encodedQuery")
        } catch (ex: Throwable) {
            emptyList()
        }
    }

    suspend fun fetchAddressStatus(address: SavedAddress): Pair<String, DaySchedule?>? = withContext(Dispatchers.IO) {
        try {
            val cityEnc  = android.net.Uri.encode(address.cityName ?: address.queueKey)
            val streetEnc = android.net.Uri.encode(address.streetName ?: "")
            val houseEnc  = android.net.Uri.encode(address.houseName ?: "")
            val url = "http://203.0.113.10:8085/api/address?cityName=$cityEnc&streetName=$streetEnc&houseName=$houseEnc"
            client.newCall(buildRequest(url)).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val json = JSONObject(resp.body?.string() ?: return@withContext null)
                val status = json.optString("status", "ok")
                val day = json.optJSONObject("day")?.let { parseDayObject(it) }
                status to day
            }
        } catch (_: Throwable) { null }
    }

    suspend fun resolveGroup(
        cityId: Int, streetId: Int, houseId: Int,
        @Suppress("UNUSED_PARAMETER") dsoId: Int = 301
    ): String = withContext(Dispatchers.IO) {
        try {
            val houseQuery = ""
            val url = "http://203.0.113.10:8085/api/resolve?cityId=$cityId&streetId=$streetId&houseId=$houseId&houseQuery=${android.net.Uri.encode(houseQuery)}"
            client.newCall(buildRequest(url)).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext ""
                val j = JSONObject(resp.body?.string() ?: return@withContext "")
                j.optString("queueKey", "")
            }
        } catch (_: Throwable) { "" }
    }

    suspend fun resolveGeoOnServer(lat: Double, lon: Double): GeoResolveDto? = withContext(Dispatchers.IO) {
        try {
            val url = "http://203.0.113.10:8085/api/geo?lat=$lat&lon=$lon"
            client.newCall(buildRequest(url)).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val j = JSONObject(resp.body?.string() ?: return@withContext null)
                if (!j.optBoolean("ok", false)) {
                    val err = j.optString("error", "")
                    return@withContext GeoResolveDto(
                        ok = false,
                        error = err,
                        dsoId = j.optInt("dsoId", YasnoDso.DNIPRO),
                        queueKey = "",
                        displayText = "",
                    )
                }
                GeoResolveDto(
                    ok = true,
                    displayText = j.optString("displayText", ""),
                    settlement = j.optString("settlement", ""),
                    street = j.optString("street", ""),
                    houseNumber = j.optString("houseNumber", ""),
                    cityId = j.optInt("cityId", 0),
                    cityKind = j.optString("cityKind", ""),
                    streetId = j.optInt("streetId", 0),
                    houseId = j.optInt("houseId", 0),
                    dsoId = j.optInt("dsoId", YasnoDso.DNIPRO),
                    queueKey = j.optString("queueKey", ""),
                    error = "",
                )
            }
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun initBotSync(chatId: String, userId: String, username: String?): BotSyncInitDto? = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject()
                .put("chatId", chatId)
                .put("userId", userId)
                .put("username", username.orEmpty())
                .put("appVersion", AppConstants.APP_VERSION)
                .toString()
            val req = buildRequest("http://203.0.113.10:8085/api/bot-sync/init")
                .newBuilder()
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val json = JSONObject(resp.body?.string() ?: return@withContext null)
                if (!json.optBoolean("ok", false)) return@withContext null
                BotSyncInitDto(
                    ok = true,
                    chatId = json.optString("chatId", chatId),
                    userId = json.optLong("userId", userId.toLongOrNull() ?: 0L),
                    code = json.optString("code", ""),
                    hasServerProfile = json.optBoolean("hasServerProfile", false),
                )
            }
        } catch (_: Throwable) { null }
    }

    suspend fun checkBotSyncStatus(code: String): BotSyncClaimDto? = withContext(Dispatchers.IO) {
        try {
            val url = "http://203.0.113.10:8085/api/bot-sync/status?code=${android.net.Uri.encode(code)}"
            client.newCall(buildRequest(url)).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val json = JSONObject(resp.body?.string() ?: return@withContext null)
                if (!json.optBoolean("ok", false)) return@withContext null
                val profile = json.optJSONObject("profile")?.let { parseSyncProfile(it) }
                BotSyncClaimDto(
                    chatId = json.optString("chatId", ""),
                    userId = json.optLong("userId", 0L),
                    username = json.optString("username", ""),
                    profile = profile,
                )
            }
        } catch (_: Throwable) { null }
    }

    suspend fun claimBotSyncCode(chatId: String, userId: String, username: String?, code: String): BotSyncClaimDto? = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject()
                .put("code", code)
                .put("chatId", chatId)
                .put("userId", userId)
                .put("username", username.orEmpty())
                .put("appVersion", AppConstants.APP_VERSION)
                .toString()
            val req = buildRequest("http://203.0.113.10:8085/api/bot-sync/claim")
                .newBuilder()
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val json = JSONObject(resp.body?.string() ?: return@withContext null)
                if (!json.optBoolean("ok", false)) return@withContext null
                val profile = runCatching { parseSyncProfile(json.optJSONObject("profile") ?: return@withContext null) }.getOrNull()
                BotSyncClaimDto(
                    chatId = json.optString("chatId", chatId),
                    userId = json.optLong("userId", userId.toLongOrNull() ?: 0L),
                    username = json.optString("username", username.orEmpty()),
                    profile = profile,
                )
            }
        } catch (_: Throwable) { null }
    }

    suspend fun pullBotSyncProfile(chatId: String, userId: String): BotSyncClaimDto? = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = "http://203.0.113.10:8085/api/bot-sync/profile?chatId=${android.net.Uri.encode(chatId)}&userId=${android.net.Uri.encode(userId)}"
            client.newCall(buildRequest(url)).execute().use { resp ->
                if (resp.code == 404) return@use null
                if (!resp.isSuccessful) return@use null
                val json = JSONObject(resp.body?.string() ?: return@use null)
                if (!json.optBoolean("ok", false)) return@use null
                val profile = parseSyncProfile(json.optJSONObject("profile") ?: return@use null)
                BotSyncClaimDto(
                    chatId = json.optString("chatId", chatId),
                    userId = json.optLong("userId", userId.toLongOrNull() ?: 0L),
                    username = json.optString("username", ""),
                    profile = profile,
                )
            }
        } catch (_: Throwable) { null }
    }

    suspend fun pushBotSyncProfile(chatId: String, addresses: List<SavedAddress>, settings: AppSettings, muteTelegramWhenAppOnline: Boolean, userId: String, username: String?): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            var addressesArr = JSONArray()
            addresses.forEach { a ->
                addressesArr.put(JSONObject()
                    .put("id", a.id)
                    .put("label", a.label ?: "Адрес")
                    .put("cityName", a.cityName ?: "")
                    .put("streetName", a.streetName ?: "")
                    .put("houseName", a.houseName ?: "")
                    .put("queueKey", a.queueKey)
                    .put("dsoId", a.dsoId)
                )
            }

            val body = JSONObject()
                .put("chatId", chatId)
                .put("userId", userId)
                .put("username", username.orEmpty())
                .put("appVersion", AppConstants.APP_VERSION)
                .put("addresses", addressesArr)
                .put("settings", JSONObject()
                    .put("notifyBeforeEnabled", settings.notifyBeforeEnabled)
                    .put("notifyBeforeMin", settings.notifyBeforeMin)
                    .put("notifyScheduleChanges", settings.notifyScheduleChanges)
                    .put("notifyEmergencies", settings.notifyEmergencies)
                    .put("notifyRestorationDelay", settings.notifyRestorationDelay)
                    .put("quietNight", settings.quietNight)
                    .put("scheduleFormat", settings.scheduleFormat)
                    .put("compactDuration", settings.compactDuration)
                )
                .put("muteTelegramWhenAppOnline", muteTelegramWhenAppOnline)
                .toString()

            client.newCall(buildRequest("http://203.0.113.10:8085/api/bot-sync/profile").newBuilder()
                .put(body.toRequestBody("application/json".toMediaTypeOrNull()))
                .build()
            ).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                val json = JSONObject(resp.body?.string() ?: return@withContext false)
                json.optBoolean("ok", false)
            }
        } catch (_: Throwable) { false }
    }

    suspend fun sendTelemetryHeartbeat(
        appId: String,
        appVersion: String,
        osVersion: String,
        telegramChatId: String,
        regionLabel: String,
        queueKey: String,
        dsoId: Int,
        notificationsEnabled: Boolean,
        online: Boolean,
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching {
            val body = JSONObject()
                .put("appId", appId)
                .put("appVersion", appVersion)
                .put("osVersion", osVersion)
                .put("telegramChatId", telegramChatId)
                .put("regionLabel", regionLabel)
                .put("queueKey", queueKey)
                .put("dsoId", dsoId)
                .put("notificationsEnabled", notificationsEnabled)
                .put("online", online)
                .toString()

            client
                .newCall(
                    buildRequest("http://203.0.113.10:8085/api/telemetry/heartbeat").newBuilder()
                        .put(body.toRequestBody("application/json".toMediaTypeOrNull()))
                        .build()
                )
                .execute()
                .use { resp -> resp.isSuccessful }
        }
    }

    /**
     * Разбирает блок предаварийного графика: интервалы HH:mm-HH:mm — определённые отключения,
     * промежутки между ними и до 24:00 — возможные.
     */
    fun parsePreEmergencyDay(dateStr: String, text: String): DaySchedule? {
        val day = try {
            LocalDate.parse(dateStr.trim(), DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        } catch (_: Throwable) {
            return null
        }
        val planned = mutableListOf<TimeSlot>()
        val rx = Regex(
            """(\d{1,2}):(\d{2})\s*[-–—]\s*(\d{1,2}):(\d{2})""",
        )
        var bodyEnd = 0
        for (m in rx.findAll(text)) {
            val h1 = m.groupValues[1].toInt() * 60 + m.groupValues[2].toInt()
            val h2 = m.groupValues[3].toInt() * 60 + m.groupValues[4].toInt()
            if (h1 > bodyEnd) {
                planned += TimeSlot(bodyEnd, h1, false)
            }
            if (h2 > h1) {
                planned += TimeSlot(h1, h2, true)
            }
            bodyEnd = maxOf(bodyEnd, h2)
        }
        val end = 24 * 60
        if (bodyEnd < end) {
            planned += TimeSlot(bodyEnd, end, false)
        }
        return DaySchedule(
            formattedDate = ScheduleEngine.formatDate(day),
            isoDate = day.toString(),
            status = "PreEmergency",
            list = planned,
        )
    }

    private fun parseDayObject(obj: JSONObject): DaySchedule? {
        val dateNormalized = obj.optString("date", "").trim()
        val status = obj.optString("status", "")
        val parsed = parseIsoToKyivDate(dateNormalized) ?: return null
        val slots = parseSlotsArray(obj.optJSONArray("slots"))
        val available = parseSlotsArray(obj.optJSONArray("available"))
        return DaySchedule(
            formattedDate = ScheduleEngine.formatDate(parsed),
            isoDate = parsed.toString(),
            status = status,
            list = slots,
            available = available
        )
    }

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
            val start = obj.optInt("start", 0)
            val end = obj.optInt("end", 0)
            val type = obj.optString("type", "")
            if (end > start) {
                result += TimeSlot(start, end, isDefinite = type == "Definite")
            }
        }
        return result
    }

    private fun parseSchedulesObject(obj: JSONObject, dsoId: Int): Map<String, QueueSchedule> {
        val out = mutableMapOf<String, QueueSchedule>()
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
                when (localDate) {
                    today -> todaySchedule = day
                    tomorrowDate -> tomorrowSchedule = day
                }
            }

            out[queueKey] = QueueSchedule(
                queueKey = queueKey,
                dsoId = dsoId,
                today = todaySchedule,
                tomorrow = tomorrowSchedule,
                updatedOn = updatedOn
            )
        }
        return out
    }

    private fun parseSyncProfile(obj: JSONObject): BotSyncRemoteProfile {
        val tg = obj.optJSONObject("telegramUser")
        val userId = tg?.optLong("userId", 0L) ?: 0L
        val username = tg?.optString("username", "").orEmpty()
        val fullName = tg?.optString("fullName", "").orEmpty()
        val addressesArr = obj.optJSONArray("addresses") ?: JSONArray()
        val addresses = mutableListOf<SavedAddress>()

        for (i in 0 until addressesArr.length()) {
            val item = addressesArr.optJSONObject(i) ?: continue
            val queueKey = item.optString("queueKey", "").trim()
            if (queueKey.isBlank()) continue
            addresses += SavedAddress(
                id = item.optString("id", "tg_$i"),
                label = item.optString("label", ""),
                cityName = item.optString("cityName", ""),
                streetName = item.optString("streetName", ""),
                houseName = item.optString("houseName", ""),
                queueKey = queueKey,
                dsoId = item.optInt("dsoId", AppConstants.dsoForQueue(queueKey)),
                isLinkedFromTg = true
            )
        }

        val settings = obj.optJSONObject("settings")
        return BotSyncRemoteProfile(
            chatId = userId,
            username = username,
            fullName = fullName,
            addresses = addresses,
            notifyBeforeMin = settings?.takeIf { it.has("notifyBeforeMin") }?.optInt("notifyBeforeMin"),
            notifyBeforeOn = settings?.takeIf { it.has("notifyBeforeOn") }?.optBoolean("notifyBeforeOn"),
            notifyScheduleChanges = settings?.takeIf { it.has("notifyScheduleChanges") }?.optBoolean("notifyScheduleChanges"),
            notifyEmergencies = settings?.takeIf { it.has("notifyEmergencies") }?.optBoolean("notifyEmergencies"),
            notifyRestorationDelay = settings?.takeIf { it.has("notifyRestorationDelay") }?.optBoolean("notifyRestorationDelay"),
            quietNight = settings?.takeIf { it.has("quietNight") }?.optBoolean("quietNight"),
            scheduleFormat = settings?.optString("scheduleFormat", "")?.takeIf { it.isNotBlank() },
            muteTelegramWhenAppOnline = obj.optBoolean("muteTgWhenAppOnline", false)
        )
    }

    suspend fun unlinkBotSync(chatId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching {
            val body = JSONObject().put("chatId", chatId).toString()
            client.newCall(buildRequest("http://203.0.113.10:8085/api/bot-sync/unlink").newBuilder()
                .put(body.toRequestBody("application/json".toMediaTypeOrNull()))
                .build()
            ).execute().use { resp ->
                resp.isSuccessful
            }
        }
    }
}
