/*
 * Renders two screen parts by calling their generated forms directly inside a plain
 * ComponentActivity that the shadow package manager registers for the run. DayBody wraps
 * DayScheduleContent for a fixed day in AnimatedContent, and the grid test checks the hour labels
 * and the hour recorded on tap. The update test calls UpdateAndStatusContent with a progress
 * state. It checks the install callback first, then the download text that replaces the button.
 */
package com.ixrozo.app.ui

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.TimeSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ActivityScenario
import java.time.LocalDateTime

/** Compiled-form screen parts rendered the way the app hosts them, through the compat layer. */
@RunWith(RobolectricTestRunner::class)
class CompiledUiTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** a plain host activity (the app's manifest has none), registered for this run */
    private fun show(content: @Composable () -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
    }

    /**
     * The single outage runs from minute 600 to 720, that is 10:00 to 12:00.
     */
    private val day = DaySchedule("16.12", "2026-12-16", "ScheduleApplies", listOf(TimeSlot(600, 720, isOutage = true)))
    private val update = AppUpdateInfo(24, "2.2", "http://127.0.0.1/app.apk", "Нові віджети")

    /** the day card's animated switch, as DayScheduleCardBody builds it */
    @Composable
    private fun DayBody(format: String, inspected: androidx.compose.runtime.MutableState<Int?>) {
        val composer = currentComposer
        val haptic = LocalHapticFeedback.current
        // The format string is the animated target state, with a fade between formats; taps inside
        // the content write the tapped hour into inspected.
        AnimatedContentKt.AnimatedContent(
            format, null, { _: Any? -> fadeIn() togetherWith fadeOut() }, null, "scheduleFormatAnim", null,
            ComposableLambdaKt.rememberComposableLambda(-213800967, DayScheduleContent(day, true, LocalDateTime.of(2026, 12, 16, 9, 30), haptic, inspected), composer),
            composer, 1597824, 42,
        )
    }

    @Test
    fun gridShowsEveryHourAndATapInspectsIt() {
        val inspected = mutableStateOf<Int?>(null)
        show { SvitloTheme(AppThemeMode.DARK) { DayBody("grid", inspected) } }
        // Hour labels run from 00 to 23, with no label for 24.
        for (hour in 0 until 24) rule.onNodeWithText("%02d".format(hour)).assertIsDisplayed()
        rule.onNodeWithText("24").assertDoesNotExist()
        assertNull(inspected.value)
        rule.onNodeWithText("15").performClick()
        rule.waitForIdle()
        assertEquals(15, inspected.value)
        // A second tap replaces the inspected hour rather than keeping the first.
        rule.onNodeWithText("11").performClick()
        rule.waitForIdle()
        assertEquals(11, inspected.value)
    }

    @Test
    fun updateCardOffersInstallThenShowsTheDownload() {
        val progress = mutableStateOf<Int?>(null)
        val installed = mutableListOf<AppUpdateInfo>()
        show {
            SvitloTheme(AppThemeMode.LIGHT) {
                // The returned content is invoked directly with the current composer; its callback
                // collects each update passed on an install tap.
                UpdateAndStatusContent(update, progress.value, false, { installed += it }).invoke(currentComposer, 0)
            }
        }
        rule.onNodeWithText("Доступне оновлення v2.2").assertIsDisplayed()
        rule.onNodeWithText("Нові віджети").assertIsDisplayed()
        rule.onNodeWithText("Оновити").performClick()
        rule.waitForIdle()
        assertEquals(listOf(update), installed)

        // Setting progress recomposes the card: the download lines replace the install button.
        progress.value = 42
        rule.waitForIdle()
        rule.onNodeWithText("Завантажуємо v2.2...").assertIsDisplayed()
        // The progress value 42 appears inside the background-download line.
        rule.onNodeWithText("Автозавантаження у фоні: 42%").assertIsDisplayed()
        rule.onNodeWithText("Оновити").assertDoesNotExist()
    }
}
