// Stand-in for the app's server (which can't be had here), not part of the app: it serves every endpoint
// in shared/API.md from its own data (stub-data.json, or DATA_DIR/data.json while that file exists),
// keeps sync profiles, pushes, heartbeats and crash reports in memory, and binds to 127.0.0.1 only.
@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package com.ixrozo.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

class StubServer private constructor(private val dataDir: File?) {
    private class City(val id: Int, val name: String, val dso: Int, val streets: MutableList<Street> = mutableListOf())
    private class Street(val id: Int, val name: String, val city: City, val houses: MutableList<House> = mutableListOf())
    private class House(val id: Int, val number: String, val queue: String, val lat: Double, val lon: Double, val street: Street)
    private class Push(val json: JSONObject, val channel: String, val category: String?, val queues: Set<String>, val token: String?)
    private class Post(val id: Int, val at: Instant, val text: String, val emergency: Boolean)

    private val kyiv = ZoneId.of("Europe/Kyiv")
    private val lock = Object()
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
    private lateinit var http: HttpServer
    private var data = JSONObject()
    private var cities = listOf<City>()
    private val schedules = linkedMapOf<String, Pair<String?, String?>>()
    private val updatedOn = mutableMapOf<String, Instant>()
    private var global = false
    private var attentionText = ""
    private var groupsUntil = mapOf<String, Long>()
    private val feed = mutableListOf<Post>()
    private var updatedAt = Instant.now()
    private var loadedAt = Instant.now()
    private var watcher: java.util.concurrent.ScheduledExecutorService? = null
    private val pushes = mutableListOf<Push>()
    private var seq = 0L
    private val codes = mutableMapOf<String, Any>() // code -> sync token (app's init) or Telegram user id (bot's code)
    private val links = mutableMapOf<String, Long?>() // sync token -> linked Telegram user
    private val profiles = mutableMapOf<Long, JSONObject>()
    private val beats = mutableListOf<JSONObject>()
    private val crashList = mutableListOf<JSONObject>()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"
    val heartbeats: List<JSONObject> get() = synchronized(lock) { beats.toList() }
    val crashes: List<JSONObject> get() = synchronized(lock) { crashList.toList() }

    fun stop() {
        watcher?.shutdownNow()
        http.stop(0)
        pool.shutdownNow()
    }

    /** Sets a queue's outages ("HH:mm-HH:mm …", "" for none, null while unpublished); a change queues a push. */
    fun setSchedule(queue: String, today: String?, tomorrow: String?) = synchronized(lock) {
        setSchedules(LinkedHashMap(schedules).apply { put(queue, today to tomorrow) }, notify = true)
    }

    /** Emergency state: global, the text shown, and queues under emergency until an epoch second; changes queue pushes. */
    fun setEmergency(global: Boolean, attentionText: String = "", groupsUntil: Map<String, Long> = emptyMap()) =
        setEmergency(global, attentionText, groupsUntil, notify = true)

    /** The bot side: the user opened the bot with the code the app got from init; links that token. */
    fun confirmBotCode(code: String, userId: Long, username: String = "", fullName: String = ""): Boolean = synchronized(lock) {
        val token = codes[code] as? String ?: return false
        codes.remove(code)
        profileOf(userId, username, fullName)
        links[token] = userId
        true
    }

    /** The bot side: the bot gives a Telegram user a code to type into the app (the claim flow). */
    fun issueBotCode(userId: Long, username: String = "", fullName: String = ""): String = synchronized(lock) {
        profileOf(userId, username, fullName)
        newCode().also { codes[it] = userId }
    }

    fun addFeedPost(text: String, isEmergency: Boolean = false) = synchronized(lock) {
        feed.add(0, Post((feed.maxOfOrNull { it.id } ?: 0) + 1, Instant.now(), text, isEmergency))
        updatedAt = Instant.now()
    }

    /** Queues a push; an empty [queues] reaches every app, a [syncToken] makes it a profile-sync signal for that link. */
    fun push(
        title: String, body: String, queues: Set<String> = emptySet(), category: String? = "general_emergency",
        urgent: Boolean = false, channel: String = "prod", syncToken: String? = null, setQueue: String = "", targetCity: String = "",
    ): Long = synchronized(lock) {
        seq = maxOf(seq + 1, Instant.now().epochSecond)
        val json = JSONObject().put("id", "stub-$seq").put("seq", seq).put("syncProfile", syncToken != null)
            .put("title", title).put("body", body).put("urgent", urgent).put("refresh", syncToken == null)
            .put("setQueue", setQueue).put("targetQueue", if (setQueue.isEmpty()) "" else queues.first())
            .put("targetCity", targetCity).put("sourceUrl", "")
        pushes += Push(json, channel, category, queues, syncToken)
        lock.notifyAll()
        seq
    }

    private fun setSchedules(new: Map<String, Pair<String?, String?>>, notify: Boolean) = synchronized(lock) {
        val changed = (new.keys + schedules.keys).filter { new[it] != schedules[it] }
        schedules.clear()
        schedules.putAll(new)
        changed.forEach { updatedOn[it] = Instant.now() }
        if (changed.isNotEmpty()) updatedAt = Instant.now()
        if (notify) changed.forEach { push("Зміни в графіку", "Оновлено графік для черги ${it.replace("ЦЕК-", "ЦЕК ")}", setOf(it), "schedule") }
    }

    private fun setEmergency(global: Boolean, text: String, until: Map<String, Long>, notify: Boolean) = synchronized(lock) {
        val wasGlobal = this.global
        val old = activeGroups()
        this.global = global
        attentionText = text
        groupsUntil = until
        val now = activeGroups()
        if (wasGlobal != global || old != now) updatedAt = Instant.now()
        if (!notify) return@synchronized
        if (global && !wasGlobal) push("Екстрені відключення", text.ifBlank { "Діють екстрені відключення" }, urgent = true)
        if (!global && wasGlobal) push("Екстрені відключення скасовано", "Відключення знову за графіком")
        (now.keys - old.keys).forEach { push("Екстрені відключення", text.ifBlank { "Екстрені відключення для черги $it" }, setOf(it), urgent = true) }
        (old.keys - now.keys).forEach { push("Екстрені відключення скасовано", "Черга $it знову за графіком", setOf(it)) }
    }

    private fun activeGroups() = groupsUntil.filterValues { it > Instant.now().epochSecond }

    private fun load(json: JSONObject, notify: Boolean) = synchronized(lock) {
        val now = Instant.now()
        loadedAt = now
        val before = houses().associateBy { it.id }
        data = json
        val dir = json.getJSONObject("directory")
        cities = dir.keys().asSequence().flatMap { dso ->
            rows(dir.getJSONArray(dso)).map { c ->
                City(c.getInt(0), c.getString(1), dso.toInt()).apply {
                    rows(c.getJSONArray(2)).forEach { s ->
                        streets += Street(s.getInt(0), s.getString(1), this).apply {
                            rows(s.getJSONArray(2)).forEach { h ->
                                val queue = (if (dso == "303") "ЦЕК-" else "") + "${h.getInt(2)}.${h.getInt(3)}"
                                houses += House(h.getInt(0), h.getString(1), queue, h.getDouble(4), h.getDouble(5), this)
                            }
                        }
                    }
                }
            }
        }.toList()
        if (notify) houses().forEach { h ->
            val old = before[h.id]?.queue ?: return@forEach
            if (old != h.queue) push("Зміна черги", "${h.street.name}, ${h.number}: черга $old → ${h.queue}", setOf(old), null, setQueue = h.queue, targetCity = h.street.city.name)
        }
        val sch = json.getJSONObject("schedules")
        setSchedules(sch.keys().asSequence().associateWith { k -> sch.getJSONArray(k).let { a -> a.str(0) to a.str(1) } }, notify)
        val e = json.getJSONObject("emergency")
        val mins = e.optJSONObject("groupsForMin") ?: JSONObject()
        setEmergency(e.optBoolean("global"), e.optString("attentionText"),
            mins.keys().asSequence().associateWith { now.epochSecond + mins.getLong(it) * 60 }, notify)
        val posts = json.getJSONArray("feed")
        feed.clear()
        for (i in 0 until posts.length()) posts.getJSONObject(i).let {
            feed += Post(i + 1, now.minusSeconds(it.getLong("minutesAgo") * 60), it.getString("text"), it.optBoolean("isEmergency"))
        }
    }

    private fun rows(a: JSONArray) = (0 until a.length()).map { a.getJSONArray(it) }
    private fun JSONArray.str(i: Int) = if (isNull(i)) null else getString(i)
    private fun houses() = cities.flatMap { it.streets }.flatMap { it.houses }
    private fun core(name: String) = name.substringAfter(". ")
    private fun iso(at: Instant) = at.truncatedTo(ChronoUnit.SECONDS).atZone(kyiv).toOffsetDateTime().toString()
    private fun hhmm(min: Int) = "%02d:%02d".format(min / 60, min % 60)
    private fun slots(spec: String) = Regex("""(\d{1,2}):(\d{2})\s*-\s*(\d{1,2}):(\d{2})""").findAll(spec)
        .map { m -> m.groupValues.drop(1).map(String::toInt).let { (it[0] * 60 + it[1]) to (it[2] * 60 + it[3]) } }.toList()

    private fun newCode() = generateSequence { "%06d".format(Random.nextInt(1_000_000)) }.first { it !in codes }

    private fun profileOf(userId: Long, username: String, fullName: String) = profiles.getOrPut(userId) {
        JSONObject().put("telegramUser", JSONObject().put("userId", userId).put("username", username).put("fullName", fullName))
            .put("addresses", JSONArray()).put("settings", JSONObject()).put("muteTgWhenAppOnline", false)
    }

    private fun day(date: LocalDate, spec: String?, emergency: Boolean) = JSONObject()
        .put("date", date.atStartOfDay(kyiv).toOffsetDateTime().toString())
        .put("status", if (emergency) "EmergencyShutdowns" else if (spec == null) "WaitingForSchedule" else "ScheduleApplies")
        .put("slots", JSONArray().apply { spec?.let(::slots)?.forEach { (s, e) -> put(JSONObject().put("start", s).put("end", e).put("type", "Definite")) } })
        .put("available", JSONArray())

    private fun state(): JSONObject {
        val today = LocalDate.now(kyiv)
        val groups = activeGroups()
        val sch = JSONObject()
        schedules.forEach { (k, v) ->
            sch.put(k, JSONObject().put("updatedOn", iso(updatedOn[k]!!))
                .put("today", day(today, v.first, global || k in groups)).put("tomorrow", day(today.plusDays(1), v.second, false)))
        }
        val feedJson = JSONArray()
        feed.sortedByDescending { it.at }.forEach { p ->
            val at = p.at.atZone(kyiv)
            feedJson.put(JSONObject().put("id", p.id).put("timestampIso", iso(p.at))
                .put("timeLabel", at.format(DateTimeFormatter.ofPattern(if (at.toLocalDate() == today) "HH:mm" else "dd.MM HH:mm")))
                .put("text", p.text).put("isEmergency", p.emergency))
        }
        val pre = data.optJSONObject("preEmergency")
        val out = JSONObject().put("schedules", sch)
            .put("emergency", JSONObject().put("global", global).put("attentionText", attentionText)
                .put("groupsUntil", JSONObject().apply { groups.forEach { (k, v) -> put(k, v) } }))
            .put("feed", feedJson)
            .put("preEmergency", pre?.let {
                JSONObject().put("date", today.plusDays(it.optLong("dayOffset")).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
                    .put("schedules", it.getJSONObject("schedules"))
            } ?: JSONObject.NULL)
            .put("support", data.getJSONObject("support"))
        val hash = MessageDigest.getInstance("SHA-1").digest(out.toString().toByteArray()).joinToString("") { "%02x".format(it) }
        return out.put("updatedAtMs", updatedAt.toEpochMilli()).put("stateHash", hash.take(16))
    }

    private fun findHouse(q: Map<String, String>): House? = houses().firstOrNull { h ->
        if (q.int("houseId") > 0) h.id == q.int("houseId") && q.int("streetId") in setOf(0, h.street.id)
        else h.street.city.name == q["city"] && h.street.name == q["street"] && h.number.equals(q["house"], true)
    }

    private fun status(q: Map<String, String>): JSONObject {
        val queue = q["queue"].orEmpty()
        val house = findHouse(q)
        val verified = house?.queue ?: queue
        val dso = q.int("dso").takeIf { it > 0 } ?: if (verified.startsWith("ЦЕК-")) 303 else 301
        val now = ZonedDateTime.now(kyiv)
        val min = now.hour * 60 + now.minute
        val queueEmergency = verified in activeGroups()
        val today = schedules[verified]?.first?.let(::slots)
        val cur = today?.firstOrNull { min >= it.first && min < it.second }
        val next = today?.filter { it.first > min }?.minByOrNull { it.first }
        val state = when {
            global || queueEmergency -> "emergency"
            today == null -> "waiting"
            cur != null && min < cur.first + 30 -> "switching_off"
            cur != null -> "light_off"
            else -> "light_on"
        }
        val city = house?.street?.city?.name ?: q["city"].orEmpty()
        val street = house?.street?.name ?: q["street"].orEmpty()
        val reports = data.optJSONArray("reports") ?: JSONArray()
        val near = (0 until reports.length()).map { reports.getJSONObject(it) }.filter {
            it.getString("city") == city && it.getString("street") == street &&
                loadedAt.plusSeconds(-it.getLong("minutesAgo") * 60).isAfter(Instant.now().minusSeconds(3600))
        }
        val incidents = JSONArray()
        feed.filter { it.emergency && it.at.isAfter(Instant.now().minusSeconds(12 * 3600)) }.forEach { p ->
            val type = when {
                street.isNotBlank() && core(street) in p.text -> "street"
                city.isNotBlank() && core(city) in p.text -> "city"
                else -> return@forEach
            }
            incidents.put(JSONObject().put("timeLabel", p.at.atZone(kyiv).format(DateTimeFormatter.ofPattern("HH:mm"))).put("text", p.text).put("matchType", type))
        }
        val (title, body) = when (state) {
            "emergency" -> "Екстрені відключення" to attentionText.ifBlank { "Для черги $verified діють екстрені відключення" }
            "waiting" -> "Графік очікується" to "Для черги $verified графік на сьогодні ще не опубліковано"
            "light_on" -> "Світло є" to (next?.let { "Наступне відключення о ${hhmm(it.first)}" } ?: "Відключень сьогодні не заплановано")
            else -> "Світла немає за графіком" to "Увімкнення о ${hhmm(cur!!.second)}"
        }
        val op = data.getJSONObject("operators").getJSONObject(dso.toString())
        return JSONObject().put("checkedAt", iso(now.toInstant())).put("queue", queue).put("verifiedQueue", verified)
            .put("queueChanged", house != null && house.queue != queue).put("isCek", dso == 303).put("scheduleState", state)
            .put("isYellowZone", state == "switching_off").put("yellowUntil", if (state == "switching_off") hhmm(cur!!.first + 30) else "")
            .put("nextChange", (cur?.second ?: next?.first)?.let(::hhmm) ?: "")
            .put("isGlobalEmergency", global).put("isQueueEmergency", queueEmergency)
            .put("neighborOffReports", near.size).put("neighborOnReports", 0)
            .put("neighborLocations", JSONArray().apply { near.forEach { put("${it.getString("street")}, ${it.getString("house")}") } })
            .put("incidents", incidents).put("summaryTitle", title).put("summaryBody", body)
            .put("dtekBotUrl", op.getString("botUrl")).put("dtekSiteUrl", op.getString("siteUrl"))
    }

    private fun suggestions(items: List<Pair<Int, String>>) =
        JSONArray().apply { items.take(50).forEach { (id, v) -> put(JSONObject().put("id", id).put("value", v)) } }

    private fun pending(q: Map<String, String>): JSONArray {
        val since = q["since"]?.toLongOrNull() ?: 0L
        val channels = q["channels"].orEmpty().ifBlank { "prod" }.split(",")
        val mine = (q["queues"].orEmpty().split(",") + q["queue"].orEmpty()).filter { it.isNotBlank() }.toSet()
        val categories = q["categories"]?.split(",")
        return JSONArray().apply {
            pushes.filter { p ->
                p.json.getLong("seq") > since && p.channel in channels && if (p.token != null) p.token == q["syncToken"]
                else (p.queues.isEmpty() || p.queues.any { it in mine }) && (categories == null || p.category == null || p.category in categories)
            }.forEach { put(it.json) }
        }
    }

    private fun Map<String, String>.int(key: String) = this[key]?.toIntOrNull() ?: 0
    private fun ok(vararg kv: Pair<String, Any>) = JSONObject().put("ok", true).apply { kv.forEach { (k, v) -> put(k, v) } }
    private fun fail(code: Int, error: String) = code to JSONObject().put("ok", false).put("error", error)

    private fun route(path: String, q: Map<String, String>, b: JSONObject): Pair<Int, Any?> = when (path) {
        "/api/state" -> state().let { if (q["v"] == it.getString("stateHash")) 304 to null else 200 to it }
        "/api/address/cities" -> 200 to suggestions(cities.filter {
            q["q"].orEmpty().trim().length >= 2 && it.dso == q.int("dso") && it.name.contains(q["q"]!!.trim(), true)
        }.map { it.id to it.name })
        "/api/address/streets" -> 200 to suggestions(cities.filter { it.id == q.int("cityId") && it.dso == q.int("dso") }.flatMap { it.streets }
            .filter { q["q"].orEmpty().trim().length >= 2 && it.name.contains(q["q"]!!.trim(), true) }.map { it.id to it.name })
        "/api/address/houses" -> 200 to suggestions(cities.filter { it.dso == q.int("dso") }.flatMap { it.streets }.filter { it.id == q.int("streetId") }
            .flatMap { it.houses }.filter { it.number.startsWith(q["q"].orEmpty().trim(), true) }.map { it.id to it.number })
        "/api/address/group" -> 200 to (findHouse(q)?.takeIf { it.street.city.id == q.int("cityId") && it.street.city.dso == q.int("dso") }
            ?.queue?.removePrefix("ЦЕК-")?.split(".")?.let { JSONObject().put("group", it[0].toInt()).put("subgroup", it[1].toInt()) }
            ?: JSONObject().put("group", JSONObject.NULL).put("subgroup", 0))
        "/api/address/status" -> 200 to status(q)
        "/api/geo" -> {
            val lat = q["lat"]?.toDoubleOrNull() ?: 0.0
            val lon = q["lon"]?.toDoubleOrNull() ?: 0.0
            fun km(h: House) = Math.hypot((h.lat - lat) * 110.57, (h.lon - lon) * 111.32 * cos(Math.toRadians(lat)))
            val h = houses().minByOrNull(::km)
            if (h == null || km(h) > 5.0) fail(404, "Адресу поруч не знайдено")
            else 200 to JSONObject().put("cityName", h.street.city.name).put("streetName", h.street.name).put("houseNumber", h.number)
                .put("cityId", h.street.city.id).put("streetId", h.street.id).put("houseId", h.id).put("resolvedQueue", h.queue)
        }
        "/api/sync/init" -> {
            val token = UUID.randomUUID().toString()
            val code = newCode()
            codes[code] = token
            links[token] = null
            200 to JSONObject().put("code", code).put("syncToken", token).put("botUrl", "${data.getString("botUrl")}?start=sync_$code")
        }
        "/api/sync/status", "/api/sync/pull" -> links[q["token"]].let { uid ->
            200 to JSONObject().put("linked", uid != null).put("profile", uid?.let { profiles[it] } ?: JSONObject.NULL)
        }
        "/api/sync/claim" -> (codes[b.optString("code").trim()] as? Long)?.let { uid ->
            codes.remove(b.optString("code").trim())
            val token = UUID.randomUUID().toString()
            links[token] = uid
            200 to ok("syncToken" to token, "profile" to profiles.getValue(uid))
        } ?: fail(400, "Код недійсний або прострочений")
        "/api/sync/push" -> links[b.optString("token")]?.let { uid ->
            val profile = profiles.getValue(uid).put("addresses", b.optJSONArray("addresses") ?: JSONArray())
                .put("settings", b.optJSONObject("settings") ?: JSONObject()).put("muteTgWhenAppOnline", b.optBoolean("muteTgWhenAppOnline"))
            links.filter { it.value == uid && it.key != b.optString("token") }.keys.forEach { push("", "", syncToken = it, category = null) }
            200 to ok("profile" to profile)
        } ?: fail(404, "Not linked")
        "/api/sync/unlink" -> 200 to JSONObject().put("ok", (b.optString("token") in links).also { links.remove(b.optString("token")) })
        "/api/push/pending" -> 200 to JSONObject().put("pushes", pending(q))
        "/api/push/wait" -> {
            val until = System.currentTimeMillis() + (q["timeout"]?.toLongOrNull() ?: 20L).coerceIn(0, 60) * 1000
            var found = pending(q)
            while (found.length() == 0 && System.currentTimeMillis() < until) {
                lock.wait((until - System.currentTimeMillis()).coerceAtLeast(1))
                found = pending(q)
            }
            200 to JSONObject().put("pushes", found)
        }
        "/api/telemetry/heartbeat" -> { beats += b; 200 to ok() }
        "/api/telemetry/crash" -> { crashList += b; 200 to ok() }
        else -> fail(404, "Not found: $path")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val file = dataDir?.let { File(it, path.removePrefix("/")) }?.takeIf { path.lastIndexOf('/') == 0 && !path.startsWith("/.") && it.isFile }
            if (file != null && file.name == "version.json") {
                val json = JSONObject(file.readText())
                val apk = json.optString("apkUrl")
                if (apk.isNotBlank() && "://" !in apk) json.put("apkUrl", "http://${ex.requestHeaders.getFirst("Host")}/${apk.removePrefix("/")}")
                return reply(ex, 200, json.toString().toByteArray())
            }
            if (file != null) return reply(ex, 200, file.readBytes(), "application/vnd.android.package-archive")
            val (code, out) = synchronized(lock) { route(path, q, if (text.isBlank()) JSONObject() else JSONObject(text)) }
            reply(ex, code, out?.toString()?.toByteArray())
        } catch (e: Exception) {
            runCatching { reply(ex, 500, JSONObject().put("ok", false).put("error", e.toString()).toString().toByteArray()) }
        }
    }

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray?, type: String = "application/json; charset=utf-8") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes == null || bytes.isEmpty()) -1 else bytes.size.toLong())
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun bind(port: Int): StubServer {
        load(JSONObject(javaClass.getResource("/stub-data.json")!!.readText()), notify = false)
        val file = dataDir?.let { File(it, "data.json") }
        var seen = file?.takeIf { it.isFile }?.let { load(JSONObject(it.readText()), notify = false); it.lastModified() to it.length() }
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { handle(it) }
        http.executor = pool
        http.start()
        if (file != null) watcher = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stub-data-watch").apply { isDaemon = true } }
            .apply { scheduleWithFixedDelay({
                val now = file.takeIf { it.isFile }?.let { it.lastModified() to it.length() }
                if (now != null && now != seen) runCatching { load(JSONObject(file.readText()), notify = true) }.onSuccess { seen = now }
            }, 1, 1, TimeUnit.SECONDS) }
        return this
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1 ([port] 0 picks a free one; read it from [StubServer.port]). */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0, dataDir: File? = null): StubServer = StubServer(dataDir).bind(port)

        /** Stand-alone: `StubServer [port] [dataDir]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 8085, args.getOrNull(1)?.let(::File))
            println("Stand-in server for the app on ${server.baseUrl} (data dir: ${args.getOrNull(1) ?: "none"})")
        }
    }
}
