/*
 * Builds the home-screen views for five widget kinds from saved addresses and cached outage
 * schedules. updateAll looks up the placed widgets of each provider class and hands their ids to
 * that kind's updater. Each updater resolves one theme palette and one schedule cache for the
 * batch. For each widget it then picks an address, looks up that queue's schedule, asks
 * ScheduleEngine for the live status, fills texts and colours, and attaches any Canvas-drawn
 * bitmap and two click intents. It then pushes the result with updateAppWidget. Nothing mutable
 * lives outside a single call; each batch makes its own Storage and cache.
 */
package com.ixrozo.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.RemoteViews
import com.ixrozo.app.MainActivity
import com.ixrozo.app.R
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.PowerMode
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.TimeSlot
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds no mutable state; every update method rebuilds its views from Storage on each call, so
 * repeated calls accumulate nothing.
 */
object WidgetUpdater {

    /**
     * Action set on the broadcasts built by refreshIntent; any receiver that tells refresh taps
     * apart must compare against this exact string, so renaming it changes what those broadcasts
     * carry.
     */
    const val ACTION_WIDGET_REFRESH = "com.ixrozo.app.ACTION_WIDGET_REFRESH"
    /**
     * 24-hour hours:minutes pattern used only by formatSyncTime; DateTimeFormatter is immutable,
     * so one shared instance serves every call.
     */
    private val TIME_FMT = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Theme palette resolved once per batch. The *Res fields are drawable resource ids applied
     * through setBackgroundResource, while the remaining Int fields are packed ARGB colours passed
     * straight to setTextColor or to a Paint.
     */
    data class WidgetColors(
        val isDark: Boolean,
        val bgRes: Int,
        val pillOnRes: Int,
        val pillOffRes: Int,
        val pillEmgRes: Int,
        val pillNeutralRes: Int,
        /** Primary text (queue badge / readable strong) */
        val textPrimary: Int,
        val textSecondary: Int,
        val textMuted: Int,
        val greenText: Int,
        val redText: Int,
        val accentText: Int,
        val needleColor: Int,
        /** Timeline cells when no schedule is available */
        val emptyCell: Int
    )

    /**
     * Only the exact strings "dark" and "light" force a theme; any other themeMode value follows
     * the system night flag of the current configuration.
     */
    private fun resolveWidgetColors(context: Context, storage: Storage): WidgetColors {
        val mode = storage.getSettings().themeMode
        // uiMode packs several flags, so the night bits are masked out before comparing; an
        // undefined night mode counts as light.
        val nightSystem = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        val dark = when {
            mode == "dark" -> true
            mode == "light" -> false
            else -> nightSystem
        }
        return if (dark) {
            WidgetColors(
                isDark = true,
                bgRes = R.drawable.widget_bg_dark,
                pillOnRes = R.drawable.widget_pill_on,
                pillOffRes = R.drawable.widget_pill_off,
                pillEmgRes = R.drawable.widget_pill_emergency,
                pillNeutralRes = R.drawable.widget_pill_neutral,
                textPrimary = 0xFFFAFAFA.toInt(),
                textSecondary = 0xFFA1A1AA.toInt(),
                textMuted = 0xFF71717A.toInt(),
                greenText = 0xFF4ADE80.toInt(),
                redText = 0xFFF87171.toInt(),
                accentText = 0xFFFF9B54.toInt(),
                needleColor = 0xFFFFFFFF.toInt(),
                emptyCell = 0xFF27272E.toInt()
            )
        } else {
            WidgetColors(
                isDark = false,
                bgRes = R.drawable.widget_bg_light,
                pillOnRes = R.drawable.widget_pill_on_light,
                pillOffRes = R.drawable.widget_pill_off_light,
                pillEmgRes = R.drawable.widget_pill_emergency_light,
                pillNeutralRes = R.drawable.widget_pill_neutral_light,
                textPrimary = 0xFF11131C.toInt(),
                textSecondary = 0xFF4E566A.toInt(),
                textMuted = 0xFF7D859B.toInt(),
                greenText = 0xFF15803D.toInt(),
                redText = 0xFFB91C1C.toInt(),
                accentText = 0xFFE86314.toInt(),
                needleColor = 0xFF11131C.toInt(),
                emptyCell = 0xFFE2E6F0.toInt()
            )
        }
    }

    /**
     * A per-widget profile id wins only while it still matches a saved address. If the id is
     * unset, or names an address no longer in the list, the active address is used instead, and
     * the result is null when neither exists.
     */
    private fun addressForWidget(storage: Storage, appWidgetId: Int): SavedAddress? {
        val profileId = storage.getWidgetProfile(appWidgetId)
        return if (profileId != null) {
            storage.getAddresses().find { it.id == profileId } ?: storage.getActiveAddress()
        } else {
            storage.getActiveAddress()
        }
    }

    /**
     * Loads the whole cached schedule map at most once per cache instance and then indexes it by
     * queue key, so a batch of N widgets costs one storage read instead of N. A null address falls
     * back to key "1.1". A key missing from the map yields null, which callers pass straight into
     * computeLiveStatus and the bitmap renderers.
     */
    private fun scheduleForWidget(
        storage: Storage,
        address: SavedAddress?,
        cache: MutableMap<Int, Map<String, QueueSchedule>>
    ): QueueSchedule? {
        val qk = address?.queueKey ?: "1.1"
        // The cache key here is always AppConstants.DSO_DTEK, so the map holds at most one entry;
        // its Int key type matches that constant.
        val all = cache.getOrPut(AppConstants.DSO_DTEK) {
            storage.loadCachedSchedules(AppConstants.DSO_DTEK)
        }
        return all[qk]
    }

    /**
     * Each kind is found by its provider component, and its updater runs only when at least one
     * instance is placed. Every updater creates its own Storage and schedule cache, so one full
     * pass can read the cached schedules up to five times.
     */
    fun updateAll(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val compactIds = manager.getAppWidgetIds(
            ComponentName(context, SvitloCompactWidgetProvider::class.java)
        )
        if (compactIds.isNotEmpty()) updateCompactWidgets(context, manager, compactIds)

        val wideIds = manager.getAppWidgetIds(
            ComponentName(context, SvitloWideWidgetProvider::class.java)
        )
        if (wideIds.isNotEmpty()) updateWideWidgets(context, manager, wideIds)

        val stripIds = manager.getAppWidgetIds(
            ComponentName(context, SvitloStripWidgetProvider::class.java)
        )
        if (stripIds.isNotEmpty()) updateStripWidgets(context, manager, stripIds)

        val listIds = manager.getAppWidgetIds(
            ComponentName(context, SvitloListWidgetProvider::class.java)
        )
        if (listIds.isNotEmpty()) updateListWidgets(context, manager, listIds)

        val dialIds = manager.getAppWidgetIds(
            ComponentName(context, SvitloDialWidgetProvider::class.java)
        )
        if (dialIds.isNotEmpty()) updateDialWidgets(context, manager, dialIds)
    }

    /**
     * Theme colours and the schedule cache are created once before the loop and shared by every id
     * in the batch; the loop then styles and fills the compact layout for each widget in turn.
     */
    fun updateCompactWidgets(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        val storage = Storage(context)
        val w = resolveWidgetColors(context, storage)
        val schedCache = mutableMapOf<Int, Map<String, QueueSchedule>>()
        for (appWidgetId in ids) {
            val addr = addressForWidget(storage, appWidgetId)
            // Same "1.1" fallback as scheduleForWidget, so the badge label and the looked-up
            // schedule refer to one queue when no address is set.
            val queueKey = addr?.queueKey ?: "1.1"
            val sched = scheduleForWidget(storage, addr, schedCache)
            val status = ScheduleEngine.computeLiveStatus(sched)
            // The sync time belongs to the data source, not the widget, so every widget in the
            // batch shows the same value even though it is read inside the loop.
            val syncText = formatSyncTime(storage.getLastSyncEpochMs(AppConstants.DSO_DTEK))

            val views = RemoteViews(context.packageName, R.layout.widget_compact)
            // RemoteViews has no typed setter for a background resource, so the View method is
            // invoked by name through setInt; the name must match a public View method taking one
            // int.
            views.setInt(R.id.widget_root, "setBackgroundResource", w.bgRes)
            views.setInt(R.id.tv_queue_badge, "setBackgroundResource", w.pillNeutralRes)
            views.setTextColor(R.id.tv_queue_badge, w.textPrimary)
            views.setTextColor(R.id.tv_label, w.textSecondary)
            views.setTextColor(R.id.tv_countdown, w.textPrimary)
            views.setTextColor(R.id.tv_next_event, w.textSecondary)
            views.setTextColor(R.id.tv_updated, w.textMuted)
            views.setTextViewText(R.id.tv_queue_badge, AppConstants.queueLabel(queueKey))

            val title = addr?.displayTitle ?: "Оберіть чергу"
            views.setTextViewText(R.id.tv_label, title)

            // Only LIGHT_ON, SWITCHING_OFF and LIGHT_OFF format remainingSeconds into a countdown;
            // EMERGENCY and WAITING put fixed text in that view instead.
            when (status.mode) {
                PowerMode.LIGHT_ON -> {
                    views.setTextViewText(R.id.tv_status, "⚡ Є світло")
                    views.setTextColor(R.id.tv_status, w.greenText)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                }
                PowerMode.SWITCHING_OFF -> {
                    views.setTextViewText(R.id.tv_status, "🟡 Перші 30 хв")
                    // SWITCHING_OFF uses one literal colour in both themes rather than a
                    // WidgetColors field; the same literal recurs in every layout and in the dial.
                    views.setTextColor(R.id.tv_status, 0xFFFACC15.toInt())
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                }
                PowerMode.LIGHT_OFF -> {
                    views.setTextViewText(R.id.tv_status, "🌑 Немає світла")
                    views.setTextColor(R.id.tv_status, w.redText)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                }
                PowerMode.EMERGENCY -> {
                    views.setTextViewText(R.id.tv_status, "⚠️ Екстрені")
                    views.setTextColor(R.id.tv_status, w.accentText)
                    views.setTextViewText(R.id.tv_countdown, "Без графіка")
                }
                PowerMode.WAITING -> {
                    views.setTextViewText(R.id.tv_status, "⏳ Очікування")
                    views.setTextColor(R.id.tv_status, w.textSecondary)
                    views.setTextViewText(R.id.tv_countdown, "—")
                }
            }
            // Set after the switch for every mode, EMERGENCY and WAITING included, so this line
            // always shows whatever label computeLiveStatus produced.
            views.setTextViewText(R.id.tv_next_event, status.nextChangeLabel)
            views.setTextViewText(R.id.tv_updated, "Оновлено $syncText")

            // Open intents of all widgets differ only in their extras, and PendingIntent matching
            // ignores extras. The request code is what keeps each widget's address id separate, so
            // it is the widget's own id, which no other widget of any kind holds. With
            // FLAG_UPDATE_CURRENT, a shared code would overwrite one widget's extra with another's.
            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context, appWidgetId, addr?.id))
            // The refresh code is the widget id plus a per-kind offset: 200 here, and 400, 600,
            // 800 and 1000 for the other kinds, so widget 17 gets 217. This is a broadcast
            // PendingIntent, so it never matches the activity PendingIntent from openAppIntent
            // even when the numbers coincide.
            views.setOnClickPendingIntent(
                R.id.btn_refresh,
                refreshIntent(context, SvitloCompactWidgetProvider::class.java, appWidgetId + 200)
            )
            // updateAppWidget replaces the widget's whole view set with this RemoteViews, so every
            // text, colour and intent must be set on each pass; nothing carries over from the
            // previous one.
            mgr.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Follows the same per-id flow as the compact updater. It adds a 24-hour timeline bitmap of
     * today's schedule and a text line of today's outage ranges.
     */
    fun updateWideWidgets(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        val storage = Storage(context)
        val w = resolveWidgetColors(context, storage)
        val schedCache = mutableMapOf<Int, Map<String, QueueSchedule>>()
        for (appWidgetId in ids) {
            val addr = addressForWidget(storage, appWidgetId)
            val queueKey = addr?.queueKey ?: "1.1"
            val sched = scheduleForWidget(storage, addr, schedCache)
            val syncText = formatSyncTime(storage.getLastSyncEpochMs(AppConstants.DSO_DTEK))
            val status = ScheduleEngine.computeLiveStatus(sched)

            // Null whenever no schedule was found; the timeline renderer then paints every cell in
            // emptyCell, and the interval text asks for a refresh.
            val today = sched?.today
            val timelineBmp = renderTimelineBitmap(today, w)
            // The emergency status is tested before the empty-list check, so an emergency day
            // shows the emergency line even when it lists no intervals. Two intervals become two
            // ranges joined by " · ".
            val intervalsText = when {
                today == null -> "Натисніть ↻ для завантаження графіка"
                today.status == "EmergencyShutdowns" ->
                    "Діють екстрені відключення ДТЕК"
                today.outageIntervals.isEmpty() -> "Сьогодні відключень не заплановано"
                else -> today.outageIntervals.joinToString(" · ") { wideSlotRange(it) }
            }

            val views = RemoteViews(context.packageName, R.layout.widget_wide)
            views.setInt(R.id.widget_root, "setBackgroundResource", w.bgRes)
            views.setTextColor(R.id.tv_title, w.textPrimary)
            views.setTextColor(R.id.tv_countdown, w.textPrimary)
            views.setTextColor(R.id.tv_subtitle, w.textSecondary)
            views.setTextColor(R.id.tv_intervals, w.textSecondary)
            views.setTextColor(R.id.tv_updated, w.textMuted)

            val qLabel = AppConstants.queueLabel(queueKey)
            views.setTextViewText(
                R.id.tv_title,
                addr?.let { "${it.displayTitle} · $qLabel" } ?: "Черга $qLabel"
            )

            when (status.mode) {
                PowerMode.LIGHT_ON -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚡ Є світло")
                    views.setTextColor(R.id.tv_status_pill, w.greenText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOnRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    // nextChangeLabel is lowercased for use as the subtitle; Kotlin's lowercase()
                    // uses the invariant locale, so the result does not depend on device language.
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.SWITCHING_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🟡 Перші 30 хв")
                    views.setTextColor(R.id.tv_status_pill, 0xFFFACC15.toInt())
                    // SWITCHING_OFF reuses pillEmgRes; WidgetColors has no pill drawable of its
                    // own for this mode.
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.LIGHT_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🌑 Відключення")
                    views.setTextColor(R.id.tv_status_pill, w.redText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOffRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.EMERGENCY -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚠️ Екстрені")
                    views.setTextColor(R.id.tv_status_pill, w.accentText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(R.id.tv_countdown, "Екстрені")
                    views.setTextViewText(R.id.tv_subtitle, "графіки тимчасово не діють")
                }
                PowerMode.WAITING -> {
                    views.setTextViewText(R.id.tv_status_pill, "⏳ Очікування")
                    views.setTextColor(R.id.tv_status_pill, w.textSecondary)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillNeutralRes)
                    views.setTextViewText(R.id.tv_countdown, "—")
                    views.setTextViewText(R.id.tv_subtitle, "очікуємо оновлення")
                }
            }

            views.setImageViewBitmap(R.id.iv_timeline, timelineBmp)
            views.setTextViewText(R.id.tv_intervals, intervalsText)
            // Unlike the compact and list layouts, this one shows the bare time without an
            // "Оновлено" prefix.
            views.setTextViewText(R.id.tv_updated, syncText)

            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context, appWidgetId, addr?.id))
            views.setOnClickPendingIntent(
                R.id.btn_refresh,
                refreshIntent(context, SvitloWideWidgetProvider::class.java, appWidgetId + 400)
            )
            mgr.updateAppWidget(appWidgetId, views)
        }
    }

    /** Strip widget: mini timeline + status pill + countdown. */
    fun updateStripWidgets(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        // Sets no title or sync text; the queue label goes into the subtitle instead, and the mini
        // timeline stands in for the full one.
        val storage = Storage(context)
        val w = resolveWidgetColors(context, storage)
        val schedCache = mutableMapOf<Int, Map<String, QueueSchedule>>()
        for (appWidgetId in ids) {
            val addr = addressForWidget(storage, appWidgetId)
            val queueKey = addr?.queueKey ?: "1.1"
            val qLabel = AppConstants.queueLabel(queueKey)
            val sched = scheduleForWidget(storage, addr, schedCache)
            val status = ScheduleEngine.computeLiveStatus(sched)
            val stripBmp = renderMiniTimelineBitmap(sched?.today, w)

            val views = RemoteViews(context.packageName, R.layout.widget_strip)
            views.setInt(R.id.widget_root, "setBackgroundResource", w.bgRes)
            views.setTextColor(R.id.tv_countdown, w.textPrimary)
            views.setTextColor(R.id.tv_subtitle, w.textSecondary)

            when (status.mode) {
                PowerMode.LIGHT_ON -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚡ Є")
                    views.setTextColor(R.id.tv_status_pill, w.greenText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOnRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    // The subtitle starts with its own separator. If nextChangeLabel were "X" and
                    // the queue label "Q", it reads "· x · Q".
                    views.setTextViewText(
                        R.id.tv_subtitle,
                        "· ${status.nextChangeLabel.lowercase()} · $qLabel"
                    )
                }
                PowerMode.SWITCHING_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🟡 30хв")
                    views.setTextColor(R.id.tv_status_pill, 0xFFFACC15.toInt())
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(
                        R.id.tv_subtitle,
                        "· ${status.nextChangeLabel.lowercase()} · $qLabel"
                    )
                }
                PowerMode.LIGHT_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🌑 Нема")
                    views.setTextColor(R.id.tv_status_pill, w.redText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOffRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(
                        R.id.tv_subtitle,
                        "· ${status.nextChangeLabel.lowercase()} · $qLabel"
                    )
                }
                PowerMode.EMERGENCY -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚠️ Екстр.")
                    views.setTextColor(R.id.tv_status_pill, w.accentText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(R.id.tv_countdown, "Екстрені")
                    // With no countdown source, EMERGENCY and WAITING drop the change label and
                    // show only the queue after the separator.
                    views.setTextViewText(R.id.tv_subtitle, "· Черга $qLabel")
                }
                PowerMode.WAITING -> {
                    views.setTextViewText(R.id.tv_status_pill, "⏳ —")
                    views.setTextColor(R.id.tv_status_pill, w.textSecondary)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillNeutralRes)
                    views.setTextViewText(R.id.tv_countdown, "—")
                    views.setTextViewText(R.id.tv_subtitle, "· Черга $qLabel")
                }
            }

            views.setImageViewBitmap(R.id.iv_timeline, stripBmp)
            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context, appWidgetId, addr?.id))
            views.setOnClickPendingIntent(
                R.id.btn_refresh,
                refreshIntent(context, SvitloStripWidgetProvider::class.java, appWidgetId + 600)
            )
            mgr.updateAppWidget(appWidgetId, views)
        }
    }

    /** List widget: today outages + tomorrow preview + countdown. */
    fun updateListWidgets(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        // Lists today's outages one per line with durations and sums up tomorrow in one line. The
        // status pill, countdown and subtitle follow the same rules as the wide widget.
        val storage = Storage(context)
        val w = resolveWidgetColors(context, storage)
        val schedCache = mutableMapOf<Int, Map<String, QueueSchedule>>()
        for (appWidgetId in ids) {
            val addr = addressForWidget(storage, appWidgetId)
            val queueKey = addr?.queueKey ?: "1.1"
            val qLabel = AppConstants.queueLabel(queueKey)
            val sched = scheduleForWidget(storage, addr, schedCache)
            val syncText = formatSyncTime(storage.getLastSyncEpochMs(AppConstants.DSO_DTEK))
            val status = ScheduleEngine.computeLiveStatus(sched)

            val today = sched?.today
            // The checks run in the same order as in the wide widget; the difference is that each
            // interval becomes a bulleted slot30 line and the lines are joined with newlines.
            val intervalsText = when {
                today == null -> "Натисніть ↻ для оновлення графіка"
                today.status == "EmergencyShutdowns" ->
                    "⚠️ Діють екстрені відключення"
                today.outageIntervals.isEmpty() ->
                    "✅ Відключень сьогодні не заплановано"
                else -> today.outageIntervals.joinToString("\n") {
                    slot30(it)
                }
            }
            val tomorrow = sched?.tomorrow
            // A null tomorrow and one still marked "WaitingForSchedule" share one message. That
            // test runs first, so a waiting day is never reported as outage-free even if its
            // interval list is empty.
            val tomorrowText = when {
                tomorrow == null || tomorrow.status == "WaitingForSchedule" ->
                    "Завтра: графік ще не опубліковано"
                tomorrow.status == "EmergencyShutdowns" ->
                    "Завтра: екстрені відключення"
                tomorrow.outageIntervals.isEmpty() ->
                    "Завтра: без відключень"
                else -> "Завтра: " + tomorrow.outageIntervals.joinToString(", ") {
                    listSlotRange(it)
                }
            }

            val views = RemoteViews(context.packageName, R.layout.widget_list)
            views.setInt(R.id.widget_root, "setBackgroundResource", w.bgRes)
            views.setTextColor(R.id.tv_title, w.textPrimary)
            views.setTextColor(R.id.tv_countdown, w.textPrimary)
            views.setTextColor(R.id.tv_subtitle, w.textSecondary)
            views.setTextColor(R.id.tv_today_header, w.accentText)
            views.setTextColor(R.id.tv_today_list, w.textPrimary)
            views.setTextColor(R.id.tv_tomorrow_line, w.textSecondary)
            views.setTextColor(R.id.tv_updated, w.textMuted)

            views.setTextViewText(
                R.id.tv_title,
                addr?.let { "${it.displayTitle} · $qLabel" } ?: "Черга $qLabel"
            )

            when (status.mode) {
                PowerMode.LIGHT_ON -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚡ Є світло")
                    views.setTextColor(R.id.tv_status_pill, w.greenText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOnRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.SWITCHING_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🟡 Перші 30 хв")
                    views.setTextColor(R.id.tv_status_pill, 0xFFFACC15.toInt())
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.LIGHT_OFF -> {
                    views.setTextViewText(R.id.tv_status_pill, "🌑 Відключення")
                    views.setTextColor(R.id.tv_status_pill, w.redText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillOffRes)
                    views.setTextViewText(
                        R.id.tv_countdown,
                        ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
                    )
                    views.setTextViewText(R.id.tv_subtitle, status.nextChangeLabel.lowercase())
                }
                PowerMode.EMERGENCY -> {
                    views.setTextViewText(R.id.tv_status_pill, "⚠️ Екстрені")
                    views.setTextColor(R.id.tv_status_pill, w.accentText)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillEmgRes)
                    views.setTextViewText(R.id.tv_countdown, "Екстрені")
                    views.setTextViewText(R.id.tv_subtitle, "графіки не діють")
                }
                PowerMode.WAITING -> {
                    views.setTextViewText(R.id.tv_status_pill, "⏳ Очікування")
                    views.setTextColor(R.id.tv_status_pill, w.textSecondary)
                    views.setInt(R.id.tv_status_pill, "setBackgroundResource", w.pillNeutralRes)
                    views.setTextViewText(R.id.tv_countdown, "—")
                    views.setTextViewText(R.id.tv_subtitle, "очікуємо графік")
                }
            }

            // take(5) keeps at most the first five characters of dateStr and returns shorter
            // strings whole; when today or its dateStr is null, the header drops the date part.
            val todayDate = today?.dateStr?.take(5)
            views.setTextViewText(
                R.id.tv_today_header,
                if (today != null && todayDate != null) "СЬОГОДНІ ($todayDate) · ВІДКЛЮЧЕННЯ"
                else "СЬОГОДНІ · ВІДКЛЮЧЕННЯ"
            )
            views.setTextViewText(R.id.tv_today_list, intervalsText)
            views.setTextViewText(R.id.tv_tomorrow_line, tomorrowText)
            views.setTextViewText(R.id.tv_updated, "Оновлено $syncText")

            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context, appWidgetId, addr?.id))
            views.setOnClickPendingIntent(
                R.id.btn_refresh,
                refreshIntent(context, SvitloListWidgetProvider::class.java, appWidgetId + 800)
            )
            mgr.updateAppWidget(appWidgetId, views)
        }
    }

    /** Dial widget: 24h dial with current-time marker. */
    fun updateDialWidgets(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        // Everything visual except the title and footer — segments, needle, hour labels, centre
        // status and countdown — is drawn into one bitmap by renderDialBitmap.
        val storage = Storage(context)
        val w = resolveWidgetColors(context, storage)
        val schedCache = mutableMapOf<Int, Map<String, QueueSchedule>>()
        for (appWidgetId in ids) {
            val addr = addressForWidget(storage, appWidgetId)
            val queueKey = addr?.queueKey ?: "1.1"
            val qLabel = AppConstants.queueLabel(queueKey)
            val sched = scheduleForWidget(storage, addr, schedCache)
            val status = ScheduleEngine.computeLiveStatus(sched)
            val dialBmp = renderDialBitmap(sched?.today, status, w)

            val views = RemoteViews(context.packageName, R.layout.widget_dial)
            views.setInt(R.id.widget_root, "setBackgroundResource", w.bgRes)
            views.setTextColor(R.id.tv_title, w.textPrimary)
            views.setTextColor(R.id.tv_footer, w.textSecondary)

            views.setTextViewText(
                R.id.tv_title,
                addr?.let { "${it.displayTitle} · $qLabel" } ?: "Черга $qLabel"
            )
            views.setImageViewBitmap(R.id.iv_dial, dialBmp)

            // An exhaustive when expression over PowerMode: the three scheduled modes share the
            // change label, while EMERGENCY and WAITING get fixed texts. A new PowerMode value
            // will not compile here until it is listed.
            val footer = when (status.mode) {
                PowerMode.LIGHT_ON, PowerMode.SWITCHING_OFF, PowerMode.LIGHT_OFF -> status.nextChangeLabel
                PowerMode.EMERGENCY -> "⚠️ Екстрені відключення"
                PowerMode.WAITING -> "Очікуємо графік"
            }
            views.setTextViewText(R.id.tv_footer, footer)

            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context, appWidgetId, addr?.id))
            views.setOnClickPendingIntent(
                R.id.btn_refresh,
                refreshIntent(context, SvitloDialWidgetProvider::class.java, appWidgetId + 1000)
            )
            mgr.updateAppWidget(appWidgetId, views)
        }
    }

    /** Offscreen Canvas rendering of the circular 24h dial. */
    private fun renderDialBitmap(
        sched: DaySchedule?,
        status: LivePowerStatus,
        w: WidgetColors
    ): Bitmap {
        // Fixed 420x420 bitmap. The ring is centred at (210, 210) with radius 0.36 × 420 = 151.2
        // px and a 30 px stroke, leaving an inner hole of about 136 px radius for the centre
        // texts.
        val size = 420
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val cx = size / 2f
        val cy = size / 2f
        val stroke = 30f
        val radius = size * 0.36f
        // Canvas angles start at the right and grow clockwise, so -90° puts midnight at the top
        // and the day runs clockwise.
        val sweepStart = -90f

        val arcRect = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            strokeCap = Paint.Cap.BUTT
        }
        // An EmergencyShutdowns day paints all 48 slots one flat colour, and a null schedule
        // paints them all emptyCell. In both cases the when returns before reaching mask[i], so
        // the mask is only indexed for a normal day.
        val isUnknown = sched?.status == "EmergencyShutdowns"
        val mask = ScheduleEngine.halfHourZoneMask(sched)
        // Each of the 48 half-hour slots gets 7.5°. Each arc starts 0.5° late and spans 1° less,
        // leaving a 1° gap; slot 2 (01:00–01:30) covers -74.5° to -68°. BUTT caps keep the gaps
        // exact, because round or square caps would extend past each arc's end.
        val slotSweep = 360f / 48f
        for (i in 0 until 48) {
            arcPaint.color = when {
                sched == null -> w.emptyCell
                isUnknown -> 0xCCFF7A29.toInt()
                else -> when (mask[i]) {
                    1 -> 0xFFEAB308.toInt()
                    2 -> 0xFFDC2626.toInt()
                    else -> 0xFF22C55E.toInt()
                }
            }
            canvas.drawArc(arcRect, sweepStart + i * slotSweep + 0.5f, slotSweep - 1f, false, arcPaint)
        }

        // Needle
        val now = ScheduleEngine.nowKyiv()
        val currentMinutes = now.hour * 60 + now.minute
        // Minutes since midnight map linearly onto 360°. At 06:00, 360/1440 × 360 = 90°, and
        // adding -90° gives 0°, the rightmost point of the ring. Seconds are ignored, so the
        // needle moves in one-minute steps.
        val needleAngle = (currentMinutes / 1440.0) * 360.0 + sweepStart
        val rad = Math.toRadians(needleAngle)
        // The needle sits on the ring's centre line at the same radius. It is drawn as a 13 px
        // disc in needleColor with an 8 px disc in a fixed colour on top, so only an outer rim of
        // needleColor shows.
        val nx = (cx + cos(rad) * radius).toFloat()
        val ny = (cy + sin(rad) * radius).toFloat()
        val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = w.needleColor }
        canvas.drawCircle(nx, ny, 13f, needlePaint)
        needlePaint.color = 0xFFFF7A29.toInt()
        canvas.drawCircle(nx, ny, 8f, needlePaint)

        // 24h labels (0/6/12/18) around the dial
        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = w.textSecondary
            textSize = 24f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // Labels sit 34 px outside the ring's centre line. drawText places the baseline at y, so
        // the +8 shift moves the 24 px text down to sit roughly centred on the computed point.
        val labelRadius = radius + 34f
        for ((hour, label) in listOf(0 to "00", 6 to "06", 12 to "12", 18 to "18")) {
            val a = Math.toRadians((hour / 24.0) * 360.0 + sweepStart)
            val lx = (cx + cos(a) * labelRadius).toFloat()
            val ly = (cy + sin(a) * labelRadius).toFloat() + 8f
            canvas.drawText(label, lx, ly, labelPaint)
        }

        // Center status + countdown (theme-aware)
        val statusText = when (status.mode) {
            PowerMode.LIGHT_ON -> "⚡ Є світло"
            PowerMode.SWITCHING_OFF -> "🟡 Перші 30 хв"
            PowerMode.LIGHT_OFF -> "🌑 Немає"
            PowerMode.EMERGENCY -> "⚠️ Екстрені"
            PowerMode.WAITING -> "Очікування"
        }
        val statusColor = when (status.mode) {
            PowerMode.LIGHT_ON -> w.greenText
            PowerMode.SWITCHING_OFF -> 0xFFFACC15.toInt()
            PowerMode.LIGHT_OFF -> w.redText
            PowerMode.EMERGENCY -> w.accentText
            PowerMode.WAITING -> w.textSecondary
        }
        val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = statusColor
            textSize = 26f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // Status text sits 12 px above centre and the larger countdown's baseline 36 px below it,
        // stacking two lines inside the ring.
        canvas.drawText(statusText, cx, cy - 12f, centerPaint)
        val countdownPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = w.textPrimary
            textSize = 42f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // Only the three scheduled modes format remainingSeconds; EMERGENCY and WAITING show a
        // dash in the centre.
        val countdown = when (status.mode) {
            PowerMode.LIGHT_ON, PowerMode.LIGHT_OFF, PowerMode.SWITCHING_OFF ->
                ScheduleEngine.formatCountdownCompact(status.remainingSeconds)
            else -> "—"
        }
        canvas.drawText(countdown, cx, cy + 36f, countdownPaint)
        return bmp
    }

    /** Bulleted list line for an outage slot: time range plus its duration. */
    private fun slot30(slot: TimeSlot): String {
        // Builds one bullet line as start – end followed by the duration in parentheses; only the
        // list widget uses it, joining the lines with newlines.
        val hours = ScheduleEngine.formatDurationHours(slot.durationMinutes)
        val a = ScheduleEngine.formatMinutes(slot.startMin)
        val b = ScheduleEngine.formatMinutes(slot.endMin)
        return "• $a – $b  ($hours)"
    }

        /**
         * Bare start–end range with no spaces, used in the comma-separated tomorrow line of the
         * list widget.
         */
        private fun listSlotRange(slot: TimeSlot): String =
        ScheduleEngine.formatMinutes(slot.startMin) + "–" + ScheduleEngine.formatMinutes(slot.endMin)

    /**
     * Produces the same start–end text as listSlotRange and is used between the " · " separators
     * of the wide widget's interval line.
     */
    private fun wideSlotRange(slot: TimeSlot): String =
        ScheduleEngine.formatMinutes(slot.startMin) + "–" + ScheduleEngine.formatMinutes(slot.endMin)

    /** 24h timeline with 00/06/12/18/24 hour marks and a current-time marker. */
    private fun renderTimelineBitmap(sched: DaySchedule?, w: WidgetColors): Bitmap {
        // 640x76 bitmap. The band from y=6 to y=38 holds 48 rounded cells, and the strip below
        // holds hour labels whose baseline sits at y=70.
        val width = 640
        val height = 76
        val pad = 6f
        val barTop = pad
        val barBottom = height - 38f
        val bar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bar)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val innerW = width - pad * 2
        val mask = ScheduleEngine.halfHourZoneMask(sched)
        // innerW = 640 - 12 = 628, so each slot is about 13.08 px wide. Each cell is inset 1.1 px
        // on both sides, so slot 0 spans roughly x=7.1 to x=17.98.
        val slotW = innerW / 48f

        val isUnknownDay = sched?.status == "EmergencyShutdowns"
        for (i in 0 until 48) {
            val l = pad + i * slotW + 1.1f
            val r = pad + (i + 1) * slotW - 1.1f
            paint.color = when {
                sched == null -> w.emptyCell
                isUnknownDay -> 0xCCFF7A29.toInt()
                else -> when (mask[i]) {
                    1 -> 0xFFEAB308.toInt()
                    2 -> 0xFFDC2626.toInt()
                    else -> 0xFF22C55E.toInt()
                }
            }
            canvas.drawRoundRect(RectF(l, barTop, r, barBottom), 4f, 4f, paint)
        }

        val now = ScheduleEngine.nowKyiv()
        val nowMinutes = now.hour * 60 + now.minute
        // At 12:00, nowX = 6 + 0.5 × 628 = 320. The marker bar reaches 4 px above and below the
        // cells, with a small disc at the band's vertical middle, y=22.
        val nowX = pad + (nowMinutes / 1440f) * innerW
        paint.color = w.needleColor
        canvas.drawRoundRect(RectF(nowX - 3f, barTop - 4f, nowX + 3f, barBottom + 4f), 3f, 3f, paint)
        paint.color = 0xFFFF7A29.toInt()
        canvas.drawCircle(nowX, (barTop + barBottom) / 2f, 5f, paint)

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = w.textSecondary
            textSize = 20f
        }
        val tickHours = listOf(0, 6, 12, 18, 24)
        for (h in tickHours) {
            val x = pad + (h / 24f) * innerW
            // Edge labels are aligned inward, so "00" at x=6 and "24" at x=634 stay inside the
            // bitmap; padStart turns 0 and 6 into "00" and "06".
            labelPaint.textAlign = when (h) {
                0 -> Paint.Align.LEFT
                24 -> Paint.Align.RIGHT
                else -> Paint.Align.CENTER
            }
            val label = h.toString().padStart(2, '0')
            canvas.drawText(label, x, height - 6f, labelPaint)
        }

        return bar
    }

    /** Mini timeline: half-hour segments + now marker. */
    private fun renderMiniTimelineBitmap(sched: DaySchedule?, w: WidgetColors): Bitmap {
        // 600x28 strip with no padding: 48 cells of 12.5 px each, inset 0.8 px horizontally and 5
        // px vertically, so every cell spans y=5 to y=23.
        val width = 600
        val height = 28
        val pad = 0f
        val bar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bar)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val innerW = width.toFloat()
        val mask = ScheduleEngine.halfHourZoneMask(sched)
        val slotW = innerW / 48f
        val isUnknownDay = sched?.status == "EmergencyShutdowns"

        // One RectF is reset for all 48 cells instead of allocating a new one per cell.
        val rect = RectF()
        for (i in 0 until 48) {
            rect.set(pad + i * slotW + 0.8f, 5f, pad + (i + 1) * slotW - 0.8f, height - 5f)
            paint.color = when {
                sched == null -> w.emptyCell
                isUnknownDay -> 0xCCFF7A29.toInt()
                else -> when (mask[i]) {
                    1 -> 0xFFEAB308.toInt()
                    2 -> 0xFFDC2626.toInt()
                    else -> 0xFF22C55E.toInt()
                }
            }
            canvas.drawRoundRect(rect, 3f, 3f, paint)
        }

        val now = ScheduleEngine.nowKyiv()
        val nowMinutes = now.hour * 60 + now.minute
        // At 18:00, nowX = 0.75 × 600 = 450. The 5 px wide marker runs from y=1 to y=27, taller
        // than the cells, so it stays visible over any cell colour.
        val nowX = (nowMinutes / 1440f) * innerW
        paint.color = w.needleColor
        canvas.drawRoundRect(
            RectF(nowX - 2.5f, 1f, nowX + 2.5f, height - 1f),
            2.5f,
            2.5f,
            paint
        )
        return bar
    }

    /**
     * Turns an epoch-millisecond timestamp into HH:mm in ScheduleEngine.KYIV_ZONE. Zero or
     * negative values, and any exception during conversion, yield a dash.
     */
    private fun formatSyncTime(epochMs: Long): String =
        if (epochMs <= 0L) "—" else try {
            Instant.ofEpochMilli(epochMs).atZone(ScheduleEngine.KYIV_ZONE).format(TIME_FMT)
        } catch (_: Throwable) {
            "—"
        }

    /**
     * NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP with
     * SINGLE_TOP makes an existing MainActivity at the top of its task receive the intent through
     * onNewIntent instead of being recreated. The address extra is added only for a non-blank id.
     */
    private fun openAppIntent(context: Context, requestCode: Int, addressId: String?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (!addressId.isNullOrBlank()) {
                putExtra("extra_open_address_id", addressId)
            }
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // intent's, and FLAG_IMMUTABLE stops whoever holds the PendingIntent from changing the
        // intent.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Builds an explicit broadcast to the given provider class that carries only
     * ACTION_WIDGET_REFRESH and no widget id, so which widgets refresh after a tap is decided by
     * the receiver.
     */
    private fun refreshIntent(
        context: Context,
        provider: Class<*>,
        requestCode: Int
    ): PendingIntent {
        val intent = Intent(context, provider).apply { action = ACTION_WIDGET_REFRESH }
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
