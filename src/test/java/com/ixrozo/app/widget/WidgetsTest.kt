/*
 * Checks the home-screen widgets against cached schedules. Widgets are placed through
 * Robolectric's shadow AppWidgetManager, the app draws them, and the tests read texts and bitmaps
 * from the resulting views. Before each test two addresses are saved, and queue 3.1 gets a cached
 * outage today from 11:15 to 14:00 with the Kyiv clock fixed at noon, so every status and
 * countdown is known. Other tests cover binding a widget to an address through
 * WidgetConfigActivity, and the refresh button, which must queue one instant sync that calls the
 * local server.
 */
package com.ixrozo.app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixrozo.app.R
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.TimeSlot
import com.ixrozo.app.ui.WidgetConfigActivity
import com.ixrozo.app.worker.KyivClock
import com.ixrozo.app.worker.awaitInstantSync
import com.ixrozo.app.worker.freshWorkManager
import android.os.Looper
import androidx.work.WorkManager
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
// The Kyiv clock held at noon: the outage below lies inside one day whenever the tests run.
@Config(instrumentedPackages = ["com.ixrozo.app.data"], shadows = [KyivClock::class])
class WidgetsTest {
    /**
     * One server per test class, started before the application.
     */
    companion object {
        private lateinit var server: LocalServer

        // Before the application starts, so its push listener and the sync reach this server.
        @BeforeClass @JvmStatic fun startServer() { server = LocalServer() }
        @AfterClass @JvmStatic fun stopServer() = server.close()
    }

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The application Robolectric built for this test; storage and the widget shadow both use it.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val storage = Storage(ctx)
    private val widgets = shadowOf(AppWidgetManager.getInstance(ctx))

    @Before
    fun savedAddressesWithCachedSchedule() {
        freshWorkManager(ctx)
        storage.saveAddresses(
            listOf(
                SavedAddress("home", "Дім", "Дніпро", "Шевченка", "1", "1.1"),
                SavedAddress("work", "Робота", "Дніпро", "Поля", "5", "3.1"),
            )
        )
        // home (queue 1.1, which has no cached schedule) is active. Widgets bound to work, or
        // tests that make work active, show queue 3.1.
        storage.setActiveAddressId("home")
        // Queue 3.1 is 45 minutes into an outage that ends two hours from now.
        KyivClock.time = LocalTime.NOON
        val now = 12 * 60
        val date = ScheduleEngine.todayKyiv()
        // The slot runs from now − 45 = 675 (11:15) to now + 120 = 840 (14:00) and is marked as an
        // outage.
        val today = DaySchedule(ScheduleEngine.formatDate(date), date.toString(), "ScheduleApplies", listOf(TimeSlot(now - 45, now + 120, true)))
        // Only 3.1 gets a schedule; 1.1 has none.
        storage.saveSchedulesMap(301, mapOf("3.1" to QueueSchedule("3.1", 301, today, null, "")))
    }

    /**
     * Reads a TextView's text by id; the !! fails the test if the layout lacks that view.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun compactWidgetShowsItsAddressQueueStatusAndCountdownAndOpensIt() {
        val id = widgets.createWidget(SvitloCompactWidgetProvider::class.java, R.layout.widget_compact)
        // Binds this widget to work instead of the active home.
        storage.setWidgetProfile(id, "work")
        // Redraws all placed widgets, and getViewFor then returns the new views.
        WidgetUpdater.updateAll(ctx)

        val view = widgets.getViewFor(id)
        assertEquals("3.1", text(view, R.id.tv_queue_badge))
        assertEquals("Робота", text(view, R.id.tv_label))
        assertEquals("🌑 Немає світла", text(view, R.id.tv_status))
        // 840 − 720 = 120 minutes remain, shown as 2г 00хв.
        assertEquals("2г 00хв", text(view, R.id.tv_countdown))

        // The click starts an activity carrying the bound address id as an extra.
        view.performClick()
        assertEquals("work", shadowOf(ctx).nextStartedActivity.getStringExtra("extra_open_address_id"))
    }

    @Test
    fun otherKindsDrawTheirTextsAndBitmaps() {
        // These widgets get no profile, so they follow the active address, which is now work.
        storage.setActiveAddressId("work")
        // Creating a widget through the shadow makes its provider draw it, so its view can be read
        // at once.
        fun place(provider: Class<out SvitloWidgetProvider>, layout: Int) =
            widgets.getViewFor(widgets.createWidget(provider, layout))
        fun bitmapOf(view: View, id: Int) = (view.findViewById<ImageView>(id)!!.drawable as BitmapDrawable).bitmap

        val wide = place(SvitloWideWidgetProvider::class.java, R.layout.widget_wide)
        assertEquals("Робота · 3.1", text(wide, R.id.tv_title))
        assertEquals("🌑 Відключення", text(wide, R.id.tv_status_pill))
        // Only the prefix is pinned, not the time that follows "увімкнення о".
        assertTrue(text(wide, R.id.tv_subtitle).startsWith("увімкнення о"))
        assertNotNull(bitmapOf(wide, R.id.iv_timeline))

        val strip = place(SvitloStripWidgetProvider::class.java, R.layout.widget_strip)
        assertEquals("🌑 Нема", text(strip, R.id.tv_status_pill))
        assertNotNull(bitmapOf(strip, R.id.iv_timeline))

        val list = place(SvitloListWidgetProvider::class.java, R.layout.widget_list)
        assertTrue(text(list, R.id.tv_today_list).startsWith("• "))
        // No schedule for tomorrow was cached (null), so this line says it is not yet published.
        assertEquals("Завтра: графік ще не опубліковано", text(list, R.id.tv_tomorrow_line))

        val dial = place(SvitloDialWidgetProvider::class.java, R.layout.widget_dial)
        assertEquals(420, bitmapOf(dial, R.id.iv_dial).width)
        assertTrue(text(dial, R.id.tv_footer).startsWith("Увімкнення о"))
    }

    @Test
    fun configActivityBindsThePickedAddressToTheWidget() {
        // The widget exists before the config activity opens with its id.
        val id = widgets.createWidget(SvitloCompactWidgetProvider::class.java, R.layout.widget_compact)
        val activity = Robolectric.buildActivity(
            WidgetConfigActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()

        // Picking the row labelled "Робота" binds the address work.
        compose.onNodeWithText("Робота").performClick()

        assertEquals("work", storage.getWidgetProfile(id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result returns the same widget id with RESULT_OK, as the widget configuration flow
        // requires.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)
        // The widget is redrawn at once with work's queue.
        assertEquals("3.1", text(widgets.getViewFor(id), R.id.tv_queue_badge))
    }

    @Test
    fun refreshButtonRunsTheSyncAndRedraws() {
        val id = widgets.createWidget(SvitloStripWidgetProvider::class.java, R.layout.widget_strip)
        storage.setWidgetProfile(id, "work")
        // Empties the cached schedules, so the strip has nothing to show until a sync runs.
        storage.saveSchedulesMap(301, emptyMap())

        widgets.getViewFor(id).findViewById<View>(R.id.btn_refresh)!!.performClick()
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        // With no schedule, the pill shows the waiting state.
        assertEquals("⏳ —", text(widgets.getViewFor(id), R.id.tv_status_pill))
        // Exactly one unique instant-sync work was enqueued.
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("svitlo_instant_sync").get().size)
        awaitInstantSync(ctx)
        // The sync fetched /api/state from this class's server.
        assertTrue(server.calls.any { it.path == "/api/state" })
    }
}
