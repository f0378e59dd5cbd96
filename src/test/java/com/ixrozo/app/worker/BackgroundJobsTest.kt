/*
 * Runs the app's background work against a local server, with the Kyiv clock set for each test. It
 * covers the sync worker, notifications for schedule changes and coming outages, the live
 * foreground service, crash reports and the push listener. Most tests set the clock, cache one
 * schedule and have the server return another, then call SyncWorker.runNow and awaitInstantSync
 * and read the titles of posted notifications. Setup grants notification permission, saves one
 * active address on queue 3.1 and clears the server's call log, so call checks cover only the
 * current test.
 */
package com.ixrozo.app.worker

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import com.ixrozo.app.SvitloApp
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.TimeSlot
import java.time.LocalTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ixrozo.app.data"], shadows = [KyivClock::class])
class BackgroundJobsTest {
    companion object {
        private lateinit var server: LocalServer

        // Before the application starts, so its push listener and uploads reach this server.
        @BeforeClass @JvmStatic fun startServer() { server = LocalServer() }
        @AfterClass @JvmStatic fun stopServer() = server.close()
    }

    private val ctx = RuntimeEnvironment.getApplication()
    private val storage = Storage(ctx)
    private val today = ScheduleEngine.todayKyiv()

    @Before
    fun setUp() {
        freshWorkManager(ctx)
        shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        storage.saveAddresses(listOf(SavedAddress("work", "Робота", "Дніпро", "Поля", "5", "3.1")))
        storage.setActiveAddressId("work")
        // Calls from earlier tests would otherwise satisfy the path checks below.
        server.calls.clear()
    }

    /** The server's state: queue 3.1 today with outages [from, to) in minutes. */
    private fun serverOutage(from: Int, to: Int) = server.on("/api/state") {
        // A minimal state body with one Definite slot for 3.1 today; for example, 960 to 1080 is
        // 16:00 to 18:00.
        200 to """{"stateHash":"h","updatedAtMs":1,"feed":[],"emergency":{"global":false},
          "schedules":{"3.1":{"updatedOn":"u","today":{"date":"$today","status":"ScheduleApplies",
            "slots":[{"start":$from,"end":$to,"type":"Definite"}]}}}}"""
    }

    private fun cacheOutage(from: Int, to: Int) = storage.saveSchedulesMap(301, mapOf("3.1" to QueueSchedule("3.1", 301,
        DaySchedule(ScheduleEngine.formatDate(today), today.toString(), "ScheduleApplies", listOf(TimeSlot(from, to, true))), null, "")))

    private fun titles() = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun changedScheduleIsNotifiedAndCached() {
        KyivClock.time = LocalTime.of(12, 0)
        // The cache (18:00–20:00) and the server (16:00–18:00) differ, so the sync sees a change.
        cacheOutage(18 * 60, 20 * 60)
        serverOutage(16 * 60, 18 * 60)

        SyncWorker.runNow(ctx)
        awaitInstantSync(ctx)

        assertEquals(listOf("📅 Оновлено графік · Робота (3.1)"), titles())
        // The cache now holds the server's 960–1080 slot.
        assertEquals(listOf(TimeSlot(960, 1080, true)), storage.loadCachedSchedules(301).getValue("3.1").today!!.outageIntervals)
    }

    @Test
    fun aChangeInQuietHoursIsNotifiedWhenTheyEnd() {
        // 23:30 falls in quiet hours, so the same change posts nothing yet.
        KyivClock.time = LocalTime.of(23, 30)
        cacheOutage(18 * 60, 20 * 60)
        serverOutage(16 * 60, 18 * 60)
        SyncWorker.runNow(ctx)
        awaitInstantSync(ctx)
        assertEquals(emptyList<String>(), titles())

        // At 07:30 quiet hours are over, and the next run posts the change seen during the night.
        KyivClock.time = LocalTime.of(7, 30)
        SyncWorker.runNow(ctx)
        awaitInstantSync(ctx)
        assertEquals(listOf("📅 Оновлено графік · Робота (3.1)"), titles())
    }

    @Test
    fun outageWithinNotifyBeforeIsWarnedButNotInQuietHours() {
        // The outage starts at 12:20, 20 minutes ahead.
        KyivClock.time = LocalTime.of(12, 0)
        cacheOutage(12 * 60 + 20, 14 * 60)
        serverOutage(12 * 60 + 20, 14 * 60)
        SyncWorker.runNow(ctx)
        awaitInstantSync(ctx)
        // Cache and server agree, so only the warning is posted, with no schedule-change notice.
        assertEquals(listOf("⏰ Через 20 хв вимкнення · Робота"), titles())

        // At 23:10 an outage at 23:25 is 15 minutes ahead but inside quiet hours, so no second
        // title appears.
        KyivClock.time = LocalTime.of(23, 10)
        cacheOutage(23 * 60 + 25, 24 * 60)
        serverOutage(23 * 60 + 25, 24 * 60)
        SyncWorker.runNow(ctx)
        awaitInstantSync(ctx)
        assertEquals(listOf("⏰ Через 20 хв вимкнення · Робота"), titles())
    }

    @Test
    fun liveServicePostsTheActiveAddressStatus() {
        KyivClock.time = LocalTime.of(12, 0)
        // The 11:00–14:00 outage covers noon and leaves 120 minutes.
        cacheOutage(11 * 60, 14 * 60)
        storage.setLivePushServiceEnabled(true)

        // ensureRunning only sends the start intent; the service is then built by hand from that
        // intent.
        LivePushService.ensureRunning(ctx)
        val started = shadowOf(ctx).nextStartedService
        assertEquals(LivePushService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(LivePushService::class.java, started).create().get()

        val status = shadowOf(service).lastForegroundNotification
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        // The title shows no light with 2г 00хв left (840 − 720); the text shows the label, the
        // queue and the 14:00 end.
        assertEquals("🌑 Немає світла · ще 2г 00хв", status.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Робота (3.1) · Увімкнення о 14:00", status.extras.getString(Notification.EXTRA_TEXT))
        // Stops the service so it does not outlive the test.
        service.onDestroy()
    }

    @Test
    fun storedCrashIsSentOnTheNextStartAndCleared() {
        val app = ctx as SvitloApp
        // Calls the installed default handler directly. It writes the crash into
        // svitlo_crash_prefs, as the next lines check.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val prefs = ctx.getSharedPreferences("svitlo_crash_prefs", 0)
        assertTrue(prefs.getString("pending_crash", "")!!.contains("IllegalStateException: boom"))

        // A second onCreate acts as the next start: it clears pending_crash and sends it.
        app.onCreate()

        assertNull(prefs.getString("pending_crash", null))
        // Waits up to 250 × 20 ms = 5 s for the upload.
        repeat(250) { if (server.calls.none { it.path == "/api/telemetry/crash" }) Thread.sleep(20) }
        // single requires exactly one crash upload.
        val sent = server.calls.single { it.path == "/api/telemetry/crash" }
        assertTrue(sent.body.contains("IllegalStateException: boom"))
    }

    @Test
    fun pushesReachTheAppOnceAndMoveSinceOn() {
        val pushes = """{"pushes":[
          {"id":"p7","seq":7,"title":"📅 Графік змінено","body":"Черга 3.1: нові години","refresh":true},
          {"id":"p8","seq":8,"title":"службовий","body":""}]}"""
        // Listeners left from other tests' applications poll too; only this application's gets pushes.
        storage.saveAddresses(listOf(SavedAddress("work", "Робота", "Підгородне", "Поля", "5", "3.1")))
        // Only wait calls that carry this test's city count as this application's listener.
        val mine = { call: LocalServer.Call -> call.path == "/api/push/wait" && call.query["city"] == "Підгородне" }
        server.on("/api/push/pending") { 200 to """{"pushes":[]}""" }
        // Other listeners get 404. since below 8 gets both pushes, and since 8 or more gets an
        // empty list after 100 ms.
        server.on("/api/push/wait") { call ->
            if (!mine(call)) 404 to ""
            else if (call.query.getValue("since").toLong() < 8) 200 to pushes
            else { Thread.sleep(100); 200 to """{"pushes":[]}""" }
        }
        // Kept so the test can show that p7's refresh flag changed the signal.
        val refreshBefore = PushClient.refreshSignal.value

        // Restarts the listener so this application's polls reach the server.
        PushClient.reconnectNow(ctx)
        // Waits up to 5 s for a call with since=8, which means past both pushes (seq 7 and 8).
        repeat(250) { if (server.calls.none { mine(it) && it.query["since"] == "8" }) Thread.sleep(20) }
        // Stops all further pushes before the counts below are taken.
        server.on("/api/push/wait") { 404 to "" }

        // Only p7 becomes a notification; p8 posts none.
        assertEquals(listOf("📅 Графік змінено"), titles())
        assertEquals("p7", PushClient.latestBanner.value!!.id)
        // p7 has refresh set to true, so the refresh signal moved.
        assertTrue(PushClient.refreshSignal.value != refreshBefore)
        // The empty push is seen too, so the wait asks past it instead of getting both again (a
        // spinning loop asks dozens of times; a listener left from another test may ask once more).
        assertTrue(server.calls.count { mine(it) && it.query["since"] != "8" } <= 2)
    }
}
