/*
 * Shows the settings screen alone, with one saved address that is also the selected one and with
 * default settings. It checks two behaviours: seven taps on the version label reveal an admin
 * test-push switch, and the widget row asks the launcher to pin a strip widget. Every callback
 * passed to the screen is an empty lambda, so only what the screen does itself, or asks the system
 * for, can be seen.
 */
package com.ixrozo.app.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.widget.SvitloStripWidgetProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application: the screens are shown alone, without the app's start (pushes, sync).
@Config(qualifiers = "w411dp-h4000dp", application = android.app.Application::class)
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun launched() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * The only saved address; its id is also passed as the selected one.
     */
    private val home = SavedAddress("a1", "Дім", "Дніпро", "вул. Центральна", "5", "3.1")

    // The clock moves only when the test says so: a busy clock elsewhere in the run never lets the
    // long settings list settle.
    private fun show() = launched().also { rule.mainClock.autoAdvance = false }.setContent {
        SvitloTheme(AppThemeMode.DARK) {
            SettingsScreen(
                listOf(home), home.id, AppSettings(), SupportLinks(), BotSyncInfo(), false, "", true, false, false, 0,
                null, null, false, false, "",
                {}, {}, {}, { _, _ -> }, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                currentComposer, 0, 0, 0, 0,
            )
        }
    }

    @Test
    fun versionLabelTapsRevealTheTestPushSwitch() {
        show()
        rule.onNodeWithText("Тестовий канал пушів (Admin)").assertDoesNotExist()
        // Seven taps on the version line. With the clock held, the switch appears only after the
        // frame advanced below.
        repeat(7) { rule.onNodeWithText("Світло Дніпро · v2.1 · Без реклами · Дані лише на пристрої").performClick() }
        // autoAdvance is off, so the recomposition after the taps happens only on this frame
        // advance.
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Тестовий канал пушів (Admin)").assertExists()
    }

    @Test
    fun widgetRowAsksTheLauncherToPinItsProvider() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = AppWidgetManager.getInstance(context)
        // Lets the shadowed widget manager accept pin requests; a granted request shows up as a
        // widget id for the provider.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        show()
        rule.onNodeWithText("Смужка 4×1").performClick()
        // Passes only if the tap led to a pin request for SvitloStripWidgetProvider.
        assertTrue(manager.getAppWidgetIds(ComponentName(context, SvitloStripWidgetProvider::class.java)).isNotEmpty())
    }
}
