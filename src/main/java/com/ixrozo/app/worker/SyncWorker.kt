package com.ixrozo.app.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.data.lastQueueVerifyDate
import com.ixrozo.app.widget.WidgetUpdater
import java.util.concurrent.TimeUnit

/**
 * Background + instant refresh.
 *
 * Each run fetches ONE schedules map (one request serves ALL user addresses)
 * and walks every address saved with notifications enabled.
 *
 * Stateless notification design: keep the previous schedule SIGNATURE per
 * queue. On every run:
 *  - signature changed between cached (previous run) and fresh  → notify
 *    "Оновлено графік" ONCE (deduped by marker), but only if today's status
 *    is ScheduleApplies (off day / emergency is covered separately below).
 *  - if nothing changed, nothing fires.
 *  - emergency transition in/out of EmergencyShutdowns → urgent notification.
 * All markers are persisted, so repeated runs never double-notify.
 */
class SyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    private fun buildScheduleSignature(schedule: QueueSchedule): String {
        val today = schedule.today
        val todayKey = if (today == null) "" else {
            "${today.isoDate}|${today.status}|" + today.outageIntervals.joinToString(",") { "${it.startMin}-${it.endMin}" }
        }
        val tomorrow = schedule.tomorrow
        // Tomorrow counts only when its schedule applies, so an off or emergency status for
        // tomorrow leaves the signature unchanged.
        val tomorrowKey = if (tomorrow != null && tomorrow.status == "ScheduleApplies") {
            "${tomorrow.isoDate}|" + tomorrow.outageIntervals.joinToString(",") { "${it.startMin}-${it.endMin}" }
        } else {
            ""
        }
        // Example: one interval 480-720 today and no applicable tomorrow gives
        // "<isoDate>|ScheduleApplies|480-720::".
        return "$todayKey::$tomorrowKey"
    }

    private fun evaluateAlerts(
        storage: Storage,
        address: SavedAddress,
        previous: QueueSchedule?,
        current: QueueSchedule?
    ) {
        if (current == null) return
        val s = storage.getSettings()
        val nowK = ScheduleEngine.nowKyiv()
        // Quiet hours are Kyiv time 23:00 to 06:59; hour 7 already counts as daytime.
        val quietNow = s.quietNight && (nowK.hour >= 23 || nowK.hour < 7)
        // mod keeps the base in 0..99 even when hashCode() is negative, so the kinds' ranges
        // (2100, 2200, 2300, 2400 + base) never meet and each kind gets its own id per queue.
        val idBase = address.queueKey.hashCode().mod(100)

        // ---- Emergency state transitions (urgent) ----
        val todayPrev = previous?.today
        val todayCur = current.today
        val inEmPrev = todayPrev?.status == "EmergencyShutdowns"
        val inEmCur = todayCur?.status == "EmergencyShutdowns"
        // The marker is date plus status, so repeated runs on the same day with the same status
        // send nothing new.
        val emMarker = if (todayCur == null) "" else "${todayCur.isoDate}:${todayCur.status}"
        // Requiring todayPrev means a queue with no cached schedule from an earlier run never
        // raises an emergency alert.
        if (s.notifyEmergencies && !s.schedulesOnly && todayCur != null &&
            todayPrev != null &&
            inEmPrev != inEmCur
        ) {
            val mKey = "emerg_${address.queueKey}"
            if (storage.getLastNotifMarker(mKey) != emMarker) {
                storage.setLastNotifMarker(mKey, emMarker)
                // Entering an active emergency is echoed urgently even at night;
                // a service restoration waits for a decent hour.
                if (!quietNow || inEmCur) {
                    NotificationHelper.send(
                        applicationContext,
                        "svitlo_emergency_v2",
                        idBase + 2100,
                        if (inEmCur) "⚠️ Екстрені відключення · Черга ${AppConstants.queueLabel(address.queueKey)}"
                        else "✅ Повернення до графіків · Черга ${AppConstants.queueLabel(address.queueKey)}",
                        if (inEmCur) "${address.displayTitle}: запроваджено екстрені відключення. Стабілізаційні графіки тимчасово не діють."
                        else "${address.displayTitle}: екстрені відключення скасовано, діють планові графіки."
                    )
                }
            }
        }

        // ---- Plan change (schedule updated) ----
        // Fires only when the signature differs from the previous run and from
        // the last notified one, and today's schedule applies. The cache moves on during quiet
        // hours too, so the signature from before them is held for the first run after them.
        val heldKey = "sched_held_${address.queueKey}"
        if (s.notifyScheduleChanges && quietNow && previous != null && storage.getLastNotifMarker(heldKey).isEmpty()) {
            storage.setLastNotifMarker(heldKey, buildScheduleSignature(previous))
        }
        if (s.notifyScheduleChanges && !quietNow && todayCur != null) {
            val currentSig = buildScheduleSignature(current)
            val heldSig = storage.getLastNotifMarker(heldKey)
            if (heldSig.isNotEmpty()) storage.setLastNotifMarker(heldKey, "")
            val previousSig = heldSig.ifEmpty { if (previous == null) "" else buildScheduleSignature(previous) }
            val mKey = "sched_${address.queueKey}"
            val lastSig = storage.getLastNotifMarker(mKey)
            // A signature always contains "::", so previousSig is blank only when previous is
            // null; the first run for a queue only caches and never notifies.
            if (previousSig.isNotBlank() && currentSig != previousSig && currentSig != lastSig && todayCur.status == "ScheduleApplies") {
                storage.setLastNotifMarker(mKey, currentSig)
                val sb = StringBuilder()
                val slotsStr = todayCur.outageIntervals.joinToString(", ") {
                    "${ScheduleEngine.formatMinutes(it.startMin)}–${ScheduleEngine.formatMinutes(it.endMin)}"
                }
                if (slotsStr.isBlank()) sb.append("Відключень не заплановано") else sb.append(slotsStr)
                NotificationHelper.send(
                    applicationContext,
                    "svitlo_schedule_v2",
                    idBase + 2200,
                    "📅 Оновлено графік · ${address.displayTitle} (${AppConstants.queueLabel(address.queueKey)})",
                    "Сьогодні (${todayCur.dateStr}): $sb"
                )
            }
        }
        // ---- Reminders before ON / OFF ----
        if (s.notifyBeforeMin > 0 && !s.schedulesOnly && !quietNow && todayCur != null &&
            todayCur.status == "ScheduleApplies") {
            // Minutes since Kyiv midnight, e.g. 14:05 gives 845; with notifyBeforeMin 15 an outage
            // starting at 860 has delta 15 and fires.
            val cur = nowK.hour * 60 + nowK.minute
            val upcoming = todayCur.outageIntervals.firstOrNull {
                val delta = it.startMin - cur
                delta in 1..s.notifyBeforeMin
            }
            if (upcoming != null) {
                // Date plus start minute marks each outage once; only the latest marker per queue
                // is kept.
                val mKey = "${todayCur.isoDate}_off_${upcoming.startMin}"
                if (storage.getLastNotifMarker("rem_${address.queueKey}") != mKey) {
                    storage.setLastNotifMarker("rem_${address.queueKey}", mKey)
                    val delta = upcoming.startMin - cur
                    val minutesUntil = if (delta < 1) 1 else delta
                    val timeStart = ScheduleEngine.formatMinutes(upcoming.startMin)
                    val timeEnd = ScheduleEngine.formatMinutes(upcoming.endMin)
                    NotificationHelper.send(
                        applicationContext,
                        "svitlo_schedule_v2",
                        idBase + 2300,
                        "⏰ Через $minutesUntil хв вимкнення · ${address.displayTitle}",
                        "Черга ${AppConstants.queueLabel(address.queueKey)}: орієнтовно $timeStart – $timeEnd " +
                            "(${ScheduleEngine.formatDurationHours(upcoming.durationMinutes)})"
                    )
                }
            }
            // Reminder before power comes back on
            if (s.notifyBeforeOn) {
                val upcomingRestore = todayCur.outageIntervals.firstOrNull {
                    val delta = it.endMin - cur
                    delta in 1..s.notifyBeforeMin
                }
                if (upcomingRestore != null) {
                    // Keyed on the end minute, so restore reminders are deduped apart from the off
                    // reminders.
                    val mKey = "${todayCur.isoDate}_on_${upcomingRestore.endMin}"
                    if (storage.getLastNotifMarker("rem_on_${address.queueKey}") != mKey) {
                        storage.setLastNotifMarker("rem_on_${address.queueKey}", mKey)
                        val delta = upcomingRestore.endMin - cur
                        val minutesUntil = if (delta < 1) 1 else delta
                        val timeEndStr = ScheduleEngine.formatMinutes(upcomingRestore.endMin)
                        NotificationHelper.send(
                            applicationContext,
                            "svitlo_schedule_v2",
                            idBase + 2400,
                            "💡 Через $minutesUntil хв увімкнення світла · ${address.displayTitle}",
                            "Черга ${AppConstants.queueLabel(address.queueKey)}: орієнтовно о $timeEndStr (можлива затримка до 30 хв)"
                        )
                    }
                }
            }
        }
    }

    /**
     * Раз на добу звіряє збережені черги з резолвом через API і сповіщає,
     * коли ДТЕК перепризначив адресі іншу чергу. Приймаються лише відомі
     * черги ДТЕК або ЦЕК.
     */
    private suspend fun verifySavedQueuesIfDue(storage: Storage) {
        val today = ScheduleEngine.todayKyiv().toString()
        if (storage.lastQueueVerifyDate == today) return
        val addrs = storage.getAddresses()
        if (addrs.none { it.canAutoVerify }) {
            storage.lastQueueVerifyDate = today // нема кого звіряти — більше не смикаємось
            return
        }
        var changed = false
        var failed = false
        val updated = addrs.map { a ->
            if (!a.canAutoVerify) return@map a
            // A failed or null resolve keeps the address as is; a failed one leaves the date
            // marker below unset, so the next run tries again.
            val resolved = runCatching {
                com.ixrozo.app.data.YasnoApi.resolveGroup(
                    a.cityId, a.streetId, a.houseId, a.dsoId
                )
            }.onFailure { failed = true }.getOrNull() ?: return@map a
            // A blank or unchanged answer is not a reassignment.
            if (resolved.isBlank() || resolved == a.queueKey) return@map a
            // Приймаємо лише відомі черги ДТЕК або ЦЕК.
            val inDtek = resolved in com.ixrozo.app.data.AppConstants.ALL_DTEK_QUEUES
            val inCek = resolved in com.ixrozo.app.data.AppConstants.CEK_QUEUES
            if (!inDtek && !inCek) return@map a
            changed = true
            NotificationHelper.send(
                applicationContext,
                "svitlo_schedule_v2",
                (a.id.hashCode() and 0xff) + 2500,
                "🔄 ДТЕК оновив вашу чергу!",
                "${a.displayTitle}: було ${a.queueKey} → тепер офіційно $resolved. " +
                    "Графік та віджет оновлено автоматично."
            )
            // Only queueKey changes; every other field of the address is carried over.
            a.copy(queueKey = resolved)
        }
        if (changed) {
            // Спершу маркер, потім саме збереження.
            if (!failed) storage.lastQueueVerifyDate = today
            storage.saveAddresses(updated)
        } else if (!failed) {
            // Нічого не змінилось — маркер теж ставимо.
            storage.lastQueueVerifyDate = today
        }
    }

    override suspend fun doWork(): Result {
        val storage = Storage(applicationContext)

        verifySavedQueuesIfDue(storage)

        // Remember the schedules cached BEFORE this run: alerts compare
        // previous vs current to detect real changes.
        val previousSchedulesMap = storage.loadCachedSchedules(AppConstants.DSO_DTEK)

        val state = runCatching { YasnoApi.fetchServerState() }.getOrNull()
        val freshMap = state?.schedules
        // A failed or empty fetch keeps the old cache and skips alerts, so the next good run
        // compares against the last good data.
        if (state != null && freshMap != null && freshMap.isNotEmpty()) {
            storage.saveSchedulesMap(AppConstants.DSO_DTEK, freshMap)
            storage.saveSupportLinks(state.support)
            // Evaluate alerts once per queue among addresses with notifications
            // enabled; if none, evaluate the active address.
            val addrs = storage.getAddresses()
            // distinctBy keeps the first address per queue, and its title is the one shown in that
            // queue's notifications.
            val notifyTargets = addrs.filter { it.notifyEnabled }
                .distinctBy { it.queueKey }
                .ifEmpty { storage.getActiveAddress()?.let { listOf(it) } ?: emptyList() }
            for (addr in notifyTargets) {
                evaluateAlerts(
                    storage,
                    addr,
                    previousSchedulesMap[addr.queueKey],
                    freshMap[addr.queueKey]
                )
            }
        }
        // News feed is saved independently of the schedules result.
        state?.feed?.let { if (it.isNotEmpty()) storage.saveFeed(it) }
        PushClient.pollPendingPushes(applicationContext)
        // Widgets refresh regardless of the fetch result.
        WidgetUpdater.updateAll(applicationContext)
        // Always success, even when the fetch failed; the next periodic run is the retry.
        return Result.success()
    }

    companion object {
        private const val ONE_TIME_NAME = "svitlo_instant_sync"
        private const val PERIODIC_NAME = "svitlo_periodic_sync"

        /** One-shot refresh. */
        fun runNow(context: Context) {
            val request = OneTimeWorkRequestBuilder<SyncWorker>().build()
            // REPLACE cancels an instant sync that is still pending or running and starts this
            // one.
            WorkManager.getInstance(context)
                .beginUniqueWork(ONE_TIME_NAME, ExistingWorkPolicy.REPLACE, request)
                .enqueue()
        }

        /**
         * Idempotent periodic scheduler. Each call enqueues with KEEP, so an
         * already scheduled periodic sync is left untouched.
         */
        fun schedulePeriodic(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // 15 minutes is the shortest interval WorkManager allows for periodic work.
            val periodic = PeriodicWorkRequestBuilder<SyncWorker>(
                15L, TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC_NAME, ExistingPeriodicWorkPolicy.KEEP, periodic)
        }
    }
}
