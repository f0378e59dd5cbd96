/*
 * Fetches push messages from the server over HTTP and turns them into UI state, system
 * notifications and address changes. startLiveListener runs a coroutine loop on the IO scope that
 * drains pending pushes once and then keeps long-polling the wait endpoint, while
 * pollPendingPushes makes a single short request. Both build their query from Storage through
 * buildPushUrl and pass the JSON body to parseAndDispatchPushes, which hands each push to
 * handlePushObject. Observers collect the StateFlows, and the last-seen sequence number and
 * seen-id set in Storage keep a push from being handled twice.
 */
package com.ixrozo.app.data

import android.content.Context
import com.ixrozo.app.widget.WidgetUpdater
import com.ixrozo.app.worker.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object PushClient {
    /**
     * Used by the one-off pending poll, with a 12 s read timeout.
     */
    private val quickClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    /**
     * The 30 s read timeout leaves room above the 20 s timeout the listener asks the server to
     * hold the wait request open.
     */
    private val longPollClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Checked by startLiveListener, pollPendingPushes and reconnectNow to tell whether a live loop
     * is running.
     */
    private var listenerJob: Job? = null

    private val _latestBanner = MutableStateFlow<IncomingPushBanner?>(null)
    val latestBanner: StateFlow<IncomingPushBanner?> = _latestBanner.asStateFlow()

    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * Set to the current time in millis, so each signal is a new value and the StateFlow emits it.
     */
    private val _refreshSignal = MutableStateFlow(0L)
    val refreshSignal: StateFlow<Long> = _refreshSignal.asStateFlow()

    private val _syncProfileSignal = MutableStateFlow(0L)
    val syncProfileSignal: StateFlow<Long> = _syncProfileSignal.asStateFlow()

    fun startLiveListener(context: Context) {
        // A second call while the loop runs returns here, so only one long poll is open.
        if (listenerJob?.isActive == true) return
        val appContext = context.applicationContext
        listenerJob = scope.launch {
            pollPendingPushes(appContext)
            while (isActive) {
                // Storage is read again each round so `since` includes pushes handled in the
                // previous round.
                val storage = Storage(appContext)
                val since = storage.getLastPushEpochSec()
                val url = buildPushUrl(storage, "/api/push/wait", since, timeoutSec = 20)
                val success = try {
                    val request = Request.Builder()
                        .url(url)
                        .header("User-Agent", "IxroZoAndroid/2.1")
                        .build()
                    // `use` closes the response. A non-2xx status returns false without marking
                    // the client connected.
                    longPollClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) return@use false
                        _isConnected.value = true
                        response.body?.string()?.let { payload ->
                            parseAndDispatchPushes(appContext, storage, payload)
                        }
                        true
                    }
                } catch (_: Throwable) {
                    false
                }
                // After a failure the loop waits 3 s before retrying. After a success it waits 150
                // ms before the next wait call.
                if (!success) {
                    _isConnected.value = false
                    delay(3_000)
                } else {
                    delay(150)
                }
            }
        }
    }

    fun pollPendingPushes(context: Context) {
        val appContext = context.applicationContext
        val storage = Storage(appContext)
        val since = storage.getLastPushEpochSec()
        val url = buildPushUrl(storage, "/api/push/pending", since)
        val success = try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "IxroZoAndroid/2.1")
                .build()
            quickClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use false
                _isConnected.value = true
                response.body?.string()?.let { payload ->
                    parseAndDispatchPushes(appContext, storage, payload)
                }
                true
            }
        } catch (_: Throwable) {
            false
        }
        // A failed one-off poll clears isConnected only when no live loop is active, so the
        // listener's own state is not overwritten.
        if (!success && listenerJob?.isActive != true) {
            _isConnected.value = false
        }
    }

    fun pollPendingPushesAsync(context: Context) {
        val appContext = context.applicationContext
        // Runs on the IO scope because pollPendingPushes blocks on the network call.
        scope.launch { pollPendingPushes(appContext) }
    }

    fun reconnectNow(context: Context) {
        listenerJob?.cancel()
        // Nulling the job lets the isActive check in startLiveListener pass while the cancelled
        // job is still finishing.
        listenerJob = null
        startLiveListener(context)
    }

    fun dismissBanner() {
        _latestBanner.value = null
    }

    /**
     * Example: with test pushes off, no active address, no queues or locations, every toggle off
     * and no bot link, the pending URL ends in
     * "?channels=prod&since=0&appVersion=2.1&categories=none". HttpUrl encodes each value.
     */
    private fun buildPushUrl(
        storage: Storage,
        path: String,
        since: Long,
        timeoutSec: Int? = null
    ): String {
        val activeAddress = storage.getActiveAddress()
        val base = "${AppConstants.SERVER_BASE_URL}$path"
        return base.toHttpUrl().newBuilder().apply {
            addQueryParameter("channels", channelsParam(storage))
            addQueryParameter("since", since.toString())
            addQueryParameter("appVersion", "2.1")
            if (timeoutSec != null) addQueryParameter("timeout", timeoutSec.toString())
            if (activeAddress != null) {
                if (activeAddress.queueKey.isNotBlank()) addQueryParameter("queue", activeAddress.queueKey)
                if (activeAddress.cityName.isNotBlank()) addQueryParameter("city", activeAddress.cityName)
            }
            // Всі групи черги, для яких потрібні сповіщення.
            val notifiable = storage.getNotifiableQueues()
            if (notifiable.isNotEmpty()) addQueryParameter("queues", notifiable.joinToString(","))
            // Геолокації збережених адрес.
            val locations = storage.getAddressLocations()
            if (locations.isNotEmpty()) addQueryParameter("locations", locations.joinToString(","))
            // Категорії з тумблерів налаштувань; якщо жодної — "none".
            val s = storage.getSettings()
            // With only emergencies and schedule changes enabled, this gives
            // "general_emergency,schedule".
            val categories = buildList {
                if (s.notifyEmergencies) add("general_emergency")
                if (s.notifyRestorationDelay) add("restoration_delay")
                if (s.notifyScheduleChanges) add("schedule")
            }.joinToString(",").ifBlank { "none" }
            addQueryParameter("categories", categories)
            val botSync = storage.getBotSyncInfo()
            if (botSync.isLinked) addQueryParameter("syncToken", botSync.syncToken)
        }.build().toString()
    }

    private fun channelsParam(storage: Storage): String {
        return if (storage.isTestPushEnabled()) "prod,test" else "prod"
    }

    private fun parseAndDispatchPushes(
        context: Context,
        storage: Storage,
        payload: String
    ) {
        // Unparseable JSON or a missing "pushes" array drops the whole payload without error.
        val root = runCatching { JSONObject(payload) }.getOrNull() ?: return
        val pushes = root.optJSONArray("pushes") ?: return
        for (index in 0 until pushes.length()) {
            // Entries that are not JSON objects are skipped.
            val push = pushes.optJSONObject(index) ?: continue
            handlePushObject(context, storage, push)
        }
    }

    private fun handlePushObject(
        context: Context,
        storage: Storage,
        push: JSONObject
    ) {
        val pushId = push.optString("id", "").trim()
        // A push without an id or with an id already recorded is ignored, so repeats from either
        // endpoint are handled once.
        if (pushId.isBlank() || storage.hasSeenPushId(pushId)) return
        // A missing or zero seq leaves the stored last epoch unchanged.
        val epochSec = push.optLong("seq", 0L)

        // Profile-sync pushes are only recorded and signalled. They show no banner or notification
        // and apply no queue change.
        if (push.optBoolean("syncProfile", false)) {
            if (epochSec > 0L) storage.updateLastPushEpochSec(epochSec)
            storage.markPushIdSeen(pushId)
            _syncProfileSignal.value = System.currentTimeMillis()
            return
        }

        val title = push.optString("title", "Світло Дніпро").trim().ifBlank { "Світло Дніпро" }
        val body = push.optString("body", "").trim()
        val urgent = push.optBoolean("urgent", false)
        val refresh = push.optBoolean("refresh", false)
        val setQueue = push.optString("setQueue", "").trim()

        // The queue change is applied before the blank-body check, so it also takes effect for
        // silent pushes.
        if (setQueue.isNotBlank()) {
            applyQueueMigration(storage, push, setQueue)
        }

        // Seen whether it shows or not, so `since` moves past it and /api/push/wait does not
        // hand the same push back at once.
        if (epochSec > 0L) storage.updateLastPushEpochSec(epochSec)
        storage.markPushIdSeen(pushId)
        // Silent pushes stop here, after being recorded.
        if (body.isBlank()) return

        _latestBanner.value = IncomingPushBanner(
            id = pushId,
            title = title,
            body = body,
            urgent = urgent,
            sourceUrl = push.optString("sourceUrl", "").trim()
        )

        val channelId = if (urgent) "svitlo_emergency_v2" else "svitlo_schedule_v2"
        // Стабільний ідентифікатор сповіщення, похідний від id пуша.
        val notifyId = (pushId.hashCode() and 0x0FFF) + 3000
        NotificationHelper.send(
            context = context,
            channelId = channelId,
            id = notifyId,
            title = title,
            body = body
        )

        // Refresh and urgent pushes both trigger a data reload and a widget update.
        if (refresh || urgent) {
            _refreshSignal.value = System.currentTimeMillis()
            WidgetUpdater.updateAll(context)
        }
    }

    private fun applyQueueMigration(
        storage: Storage,
        push: JSONObject,
        targetQueue: String
    ) {
        val oldQueueKey = push.optString("targetQueue", "").trim()
        val targetCity = push.optString("targetCity", "").trim()
        var changed = false

        // Builds a new list. `changed` records whether any address was rewritten.
        val updated = storage.getAddresses().map { address ->
            val matchesQueue = oldQueueKey.isBlank() || address.queueKey == oldQueueKey
            // A blank target city matches every address. Otherwise the names must be equal, or one
            // must contain the other ignoring case, so an address with a blank city never matches
            // a non-blank target.
            val matchesCity = targetCity.isBlank() ||
                    address.cityName == targetCity ||
                    address.cityName.contains(targetCity, ignoreCase = true) ||
                    (address.cityName.isNotBlank() && targetCity.contains(address.cityName, ignoreCase = true))
            // Addresses already on the target queue stay as they are, so a repeated push leaves
            // `changed` false.
            if (matchesQueue && matchesCity && address.queueKey != targetQueue) {
                changed = true
                address.copy(queueKey = targetQueue)
            } else {
                address
            }
        }

        // Saving, stamping the verify date with today's Kyiv date and signalling a refresh happen
        // only when some address moved.
        if (changed) {
            storage.saveAddresses(updated)
            storage.setLastQueueVerifyDate(ScheduleEngine.todayKyiv().toString())
            _refreshSignal.value = System.currentTimeMillis()
        }
    }
}
