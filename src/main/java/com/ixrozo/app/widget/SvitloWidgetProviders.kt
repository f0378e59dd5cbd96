package com.ixrozo.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.ixrozo.app.data.Storage
import com.ixrozo.app.worker.SyncWorker

/**
 * One provider per widget kind. An update redraws that kind through [WidgetUpdater]; the refresh
 * button's broadcast runs the sync once and redraws every widget at once from the cache; a deleted
 * widget drops its address binding.
 */
abstract class SvitloWidgetProvider(
    private val draw: (Context, AppWidgetManager, IntArray) -> Unit
) : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        draw(context, appWidgetManager, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == WidgetUpdater.ACTION_WIDGET_REFRESH) {
            // The worker redraws the widgets again once fresh data is cached.
            runCatching { SyncWorker.runNow(context) }
            WidgetUpdater.updateAll(context)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val storage = Storage(context)
        appWidgetIds.forEach { storage.removeWidgetProfile(it) }
    }
}

/** Mini 2×2: queue badge, status, countdown and next change. */
class SvitloCompactWidgetProvider : SvitloWidgetProvider(WidgetUpdater::updateCompactWidgets)

/** Graph 4×2: status pill, countdown and the 24-hour timeline with today's intervals. */
class SvitloWideWidgetProvider : SvitloWidgetProvider(WidgetUpdater::updateWideWidgets)

/** Strip 4×1: status pill, countdown and a thin timeline. */
class SvitloStripWidgetProvider : SvitloWidgetProvider(WidgetUpdater::updateStripWidgets)

/** List 4×3: today's outages and tomorrow's line. */
class SvitloListWidgetProvider : SvitloWidgetProvider(WidgetUpdater::updateListWidgets)

/** Dial 3×3: the 24-hour ring with the current-time needle. */
class SvitloDialWidgetProvider : SvitloWidgetProvider(WidgetUpdater::updateDialWidgets)
