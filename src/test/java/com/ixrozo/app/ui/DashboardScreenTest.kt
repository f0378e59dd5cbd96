/*
 * Shows DashboardScreen alone in a ComponentActivity under a plain Application, with one fixed
 * schedule and a clock set to 10:00 on today's Kyiv date. The screen's arguments are positional;
 * show supplies the address, the schedule and the fixed time, while most callbacks are empty. show
 * also keeps the format state itself, recording each requested format in formatAsked. The tests
 * cover the status and countdown, the day tabs, the format picker, the onboarding callback and the
 * address check against a LocalServer.
 */
package com.ixrozo.app.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.TimeSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application: the screens are shown alone, without the app's start (pushes, sync).
@Config(qualifiers = "w411dp-h2400dp", application = android.app.Application::class)
class DashboardScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun launched() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * Queue 3.1 matches the schedule's queue below.
     */
    private val home = SavedAddress("a1", "Дім", "Дніпро", "вул. Центральна", "5", "3.1")
    private val today = ScheduleEngine.todayKyiv()
    /**
     * Today has one outage from minute 840 to 960 (14:00 to 16:00), and tomorrow one from 480 to
     * 720 (08:00 to 12:00), under operator 301.
     */
    private val schedule = QueueSchedule(
        "3.1", 301,
        DaySchedule(ScheduleEngine.formatDate(today), today.toString(), "ScheduleApplies", listOf(TimeSlot(14 * 60, 16 * 60, true))),
        DaySchedule(ScheduleEngine.formatDate(today.plusDays(1)), today.plusDays(1).toString(), "ScheduleApplies", listOf(TimeSlot(8 * 60, 12 * 60, true))),
        "",
    )
    private var formatAsked: String? = null

    private fun show(address: SavedAddress?, onAdd: () -> Unit = {}) = launched().setContent {
        var format by remember { mutableStateOf("line") }
        SvitloTheme(AppThemeMode.DARK) {
            DashboardScreen(
                listOfNotNull(address), address, schedule.takeIf { address != null }, AppThemeMode.DARK, {}, false, "", {}, false, "",
                null, null, true, true, null, null, false, "", today.atTime(10, 0), 0L, false, "",
                {}, onAdd, {}, {}, {}, {}, {}, {}, {}, {}, {},
                format, { formatAsked = it; format = it }, false, {},
                currentComposer, 0, 0, 0, 0,
            )
        }
    }

    @Test
    fun activeAddressShowsStatusCountdownAndDays() {
        show(home)
        rule.onNodeWithText("Дім").assertExists()
        rule.onNodeWithText("Світло є").assertExists()
        rule.onNodeWithText("ДО ВІДКЛЮЧЕННЯ").assertExists()
        rule.onNodeWithText("Вимкнення о 14:00").assertExists()
        rule.onNodeWithText("14:00 – 16:00").assertExists()

        rule.onNodeWithText("Завтра").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("08:00 – 12:00").assertExists()
        // The tomorrow tab replaces today's interval instead of adding to it.
        rule.onNodeWithText("14:00 – 16:00").assertDoesNotExist()
    }

    @Test
    fun formatPickerSwitchesTheDayCard() {
        show(home)
        // The hour label "13" appears only in the grid format, so it is absent while the format is
        // "line".
        assertTrue(rule.onAllNodesWithText("13").fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("Таблиця").performClick()
        rule.waitForIdle()
        assertEquals("grid", formatAsked)
        rule.onNodeWithText("13").assertExists()
        rule.onNodeWithText("Коло").performClick()
        rule.waitForIdle()
        assertEquals("circle", formatAsked)
        // Switching to the circle format removes the grid's hour labels again.
        rule.onNodeWithText("13").assertDoesNotExist()
    }

    @Test
    fun withoutAddressTheOnboardingCardOpensTheSheet() {
        var opened = 0
        show(null) { opened++ }
        // The exact text includes the emoji prefix, and one tap must call onAdd exactly once.
        rule.onNodeWithText("✏️  Або додати адресу вручну").performClick()
        assertEquals(1, opened)
    }

    @Test
    fun addressCheckShowsTheServersSummary() {
        LocalServer().use { server ->
            server.on("/api/address/status") { call ->
                200 to """{"queue":"${call.query["queue"]}","verifiedQueue":"3.1","scheduleState":"on","summaryTitle":"Світло є за графіком","summaryBody":"Повідомлень про аварії немає"}"""
            }
            show(home)
            rule.onNodeWithText("Перевірити адресу").performClick()
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Світло є за графіком").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Повідомлень про аварії немає").assertExists()
            // Exactly one status call was made, and it carried the active address's queue.
            assertEquals("3.1", server.calls.single { it.path == "/api/address/status" }.query["queue"])
        }
    }
}
