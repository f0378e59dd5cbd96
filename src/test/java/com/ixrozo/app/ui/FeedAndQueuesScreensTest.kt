/*
 * Renders the feed screen and the all-queues screen alone in a bare activity under the dark theme,
 * then checks them through the Compose test rule. The feed test gives three posts out of time
 * order and checks that their time labels run newest first from the top. It then expands the long
 * post and filters to emergencies. The queues test builds today's schedules for two queues, checks
 * their status tiles, filters to queues without light and picks one. Each test calls show once,
 * which launches a fresh activity whose content the empty compose rule then finds.
 */
package com.ixrozo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.TimeSlot
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application: the screens are shown alone, without the app's start (pushes, sync).
@Config(qualifiers = "w411dp-h2400dp", application = android.app.Application::class)
class FeedAndQueuesScreensTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Builds and resumes a bare ComponentActivity with Robolectric; the empty compose rule has no
     * activity of its own, so each test supplies one here.
     */
    private fun launched() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        launched().setContent { SvitloTheme(AppThemeMode.DARK, content) }

    @Test
    fun feedListsNewestFirstAndFiltersEmergencies() {
        val posts = listOf(
            FeedPost(1, "2026-12-16T08:00:00+02:00", "08:00", "Ранковий графік опубліковано", false),
            FeedPost(2, "2026-12-16T12:00:00+02:00", "12:00", "Екстрені відключення в Дніпрі", true),
            FeedPost(3, "2026-12-16T10:00:00+02:00", "10:00", "Довгий допис. " + "Подробиці ремонту мережі. ".repeat(30), false),
        )
        show { FeedScreen(posts, false, {}, {}, currentComposer, 0) }
        // Reads the top edge of each post's time label in root coordinates. The list equals its
        // sorted self only if 12:00 sits above 10:00 above 08:00, although the posts were given as
        // 08, 12, 10.
        val tops = listOf("12:00", "10:00", "08:00").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        // Only post 3 is long enough (30 repeats of a sentence) to be cut, so exactly one "Читати
        // повністю" exists; onNodeWithText would fail if there were two.
        rule.onNodeWithText("Читати повністю").performClick()
        rule.onNodeWithText("Згорнути").assertExists()

        // The chip counts emergency posts, and only post 2 has the true flag, hence (1).
        rule.onNodeWithText("Екстрені (1)").performClick()
        rule.onNodeWithText("Екстрені відключення в Дніпрі").assertExists()
        rule.onNodeWithText("Ранковий графік опубліковано").assertDoesNotExist()
    }

    @Test
    fun allQueuesFilterAndPickAQueue() {
        val today = ScheduleEngine.todayKyiv()
        val now = today.atTime(12, 0) // the tiles' status at noon (in the first half hour of an outage it reads "switching")
        // Wraps the given slots into today's schedule with status ScheduleApplies; with no slots
        // the queue has light all day.
        fun day(vararg slots: TimeSlot) = DaySchedule(ScheduleEngine.formatDate(today), today.toString(), "ScheduleApplies", slots.toList())
        // 1.1 is off for the whole day, 2.1 has light all day
        val schedules = mapOf(
            "1.1" to QueueSchedule("1.1", 301, day(TimeSlot(0, 1440, true)), null, ""),
            "2.1" to QueueSchedule("2.1", 301, day(), null, ""),
        )
        // Receives the key that the pick callback is given.
        var picked: String? = null
        show { AllQueuesScreen(schedules, "2.1", now, { picked = it }, currentComposer, 0) }
        rule.onNodeWithText("1.1").assertExists()
        rule.onNodeWithText("Вимкнено").assertExists()
        rule.onNodeWithText("Є світло").assertExists()

        // Only 1.1 has an outage, so the filter shows a count of 1 and hides 2.1.
        rule.onNodeWithText("Немає (1)").performClick()
        rule.onNodeWithText("2.1").assertDoesNotExist()
        rule.onNodeWithText("1.1").performClick()
        // Tapping the 1.1 tile brings up a "Черга 1.1" node only after a while, so the test waits
        // up to 5 s. Tapping that node is what calls the pick callback.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Черга 1.1").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Черга 1.1").performClick()
        assertEquals("1.1", picked)
    }
}
