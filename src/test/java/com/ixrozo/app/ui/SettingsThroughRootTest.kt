/*
 * Drives the real MainActivity to the "Меню" tab and checks that settings, addresses and bot
 * linking changed there reach storage and the server. It also checks that they stay after the
 * activity is closed and launched again. The base class supplies compose, storage, app and server.
 * Tests on the 4000 dp tall screen open the menu with the clock run by hand and step it in frames,
 * while the others keep the default screen and an automatic clock. Helpers scroll to a node and
 * click it through its semantics action, and awaitUntil polls a condition while stepping frames.
 */
package com.ixrozo.app.ui

import android.os.Looper
import android.os.PowerManager
import android.widget.Toast
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.ixrozo.app.MainActivity
import com.ixrozo.app.TwoAddressesOnTheStandIn
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.worker.LivePushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * The menu tab as the app's root joins it: its changes reach Storage and the stand-in server. The
 * dialogs' tests keep the default screen (a dialog with a text field in a resized one never idles,
 * robolectric#8460) and scroll to what they tap.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsThroughRootTest : TwoAddressesOnTheStandIn() {
    /** Starts the app and opens "Меню"; on the tall screen the clock then moves only by [frames], as the long list never settles. */
    private fun openMenu(clockByHand: Boolean = false): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also {
            // Launching keeps whatever clock mode an earlier open set, and the tab switch needs
            // the clock running so the screen can settle.
            compose.mainClock.autoAdvance = true
            compose.onNodeWithText("Меню").performClick()
            // Reached while the clock still runs, so the menu is laid out before any manual mode
            // starts.
            compose.waitForIdle()
            compose.mainClock.autoAdvance = !clockByHand
        }

    /**
     * With the clock held, five frame advances are used in place of waitForIdle.
     */
    private fun frames() = if (compose.mainClock.autoAdvance) compose.waitForIdle() else repeat(5) { compose.mainClock.advanceTimeByFrame() }

    /**
     * Each tap is followed by frames, so its effect is drawn before the next assertion reads the
     * tree.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performClick().also { frames() }

    /** The first node [matcher] finds once the settings list is scrolled to it. */
    private fun scrolledTo(matcher: SemanticsMatcher) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher).let { compose.onAllNodes(matcher).onFirst() }

    /** Scrolled to, then clicked by its action: the floating bottom bar may cover the spot a touch would hit. */
    private fun clickOn(matcher: SemanticsMatcher) = scrolledTo(matcher).performSemanticsAction(SemanticsActions.OnClick).also { frames() }

    /**
     * Polls done every 50 ms and steps frames each time, for up to ten seconds of wall time. If
     * done is still false at the end, the assertion fails with the message what.
     */
    private fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(50); frames() }
        assertTrue(what, done())
    }

    /** The switch on the same row as [title]. */
    private fun switchBeside(title: String) = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.let { row ->
        compose.onNode(
            SemanticsMatcher("switch beside $title") { node ->
                SemanticsProperties.ToggleableState in node.config &&
                    node.boundsInRoot.top < row.bottom && node.boundsInRoot.bottom > row.top
            }
        )
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    fun notifySettingsAndTheLiveServiceAreStoredAndOutliveARestart() {
        openMenu(clockByHand = true).use {
            // "60 хв" sets notifyBeforeMin, which is checked as 60 after the activity has closed.
            tap("60 хв")
            // The later assertFalse shows that this one tap turns quiet night off.
            switchBeside("Тиха ніч (23:00 – 07:00)").performClick()
            frames()
            // The live service's switch is no setting: it stops the service and keeps its own flag.
            switchBeside("Миттєвий зв'язок 24/7 у фоні").performClick()
            frames()
            // Turning the switch off must stop LivePushService through the context; the shadow
            // application records the stop intent.
            assertEquals(LivePushService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        }
        // Read after use has closed the scenario, so these values come from storage and not from
        // the screen's state.
        assertEquals(60, storage.getSettings().notifyBeforeMin)
        assertFalse(storage.getSettings().quietNight)
        assertFalse(storage.isLivePushServiceEnabled())
        // A second launch must rebuild both switches from storage, and both must read off.
        openMenu(clockByHand = true).use {
            switchBeside("Тиха ніч (23:00 – 07:00)").assertIsOff()
            switchBeside("Миттєвий зв'язок 24/7 у фоні").assertIsOff()
            assertEquals(60, storage.getSettings().notifyBeforeMin)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    fun aDistrictForRestorationDelaysIsStoredAndOutlivesARestart() {
        // Tapping the district's name stores it as customDistrict.
        openMenu(clockByHand = true).use { tap("Павлоград") }
        assertEquals("Павлоград", storage.getSettings().customDistrict)
        // After the relaunch the name is still shown and still stored.
        openMenu(clockByHand = true).use {
            compose.onNodeWithText("Павлоград").assertExists()
            assertEquals("Павлоград", storage.getSettings().customDistrict)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    fun theBatteryCardSaysWhetherTheAppIsExemptFromBatteryOptimisation() {
        openMenu(clockByHand = true).use {
            compose.onNodeWithText("Робота у фоні (Батарея)").assertExists()
            compose.onNodeWithText("Натисніть → «Батарея» → «Без обмежень», щоб сповіщення приходили без затримки").assertExists()
        }
        // Marks the app as exempt in the shadow PowerManager; the fresh launch that follows shows
        // the exempt wording.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        openMenu(clockByHand = true).use {
            compose.onNodeWithText("Робота у фоні · без обмежень").assertExists()
            compose.onNodeWithText("Система не обмежує пуші та живі віджети у фоні").assertExists()
        }
    }

    @Test
    fun addressesAreRenamedMutedAndDeleted() {
        // Default screen and automatic clock, because this test uses the rename dialog's text
        // field.
        openMenu().use {
            // The first rename button after scrolling is the one for address home, as the storage
            // check below shows.
            clickOn(hasContentDescription("Перейменувати"))
            // onNode expects exactly one node that accepts text, namely the dialog's field.
            compose.onNode(hasSetTextAction()).performTextReplacement("Дача")
            tap("Зберегти")
            assertEquals("Дача", storage.getAddresses().first { it.id == "home" }.label)
            compose.onNodeWithText("Дача").assertExists()

            // Muting affects only home; work keeps its notifications on.
            clickOn(hasContentDescription("Сповіщення для цієї адреси"))
            assertFalse(storage.getAddresses().first { it.id == "home" }.notifyEnabled)
            assertTrue(storage.getAddresses().first { it.id == "work" }.notifyEnabled)

            // Deleting home leaves only work, which also becomes the active address.
            clickOn(hasContentDescription("Видалити адресу"))
            assertEquals(listOf("work"), storage.getAddresses().map { it.id })
            assertEquals("work", storage.getActiveAddressId())
            compose.onNodeWithText("Дача").assertDoesNotExist()
        }
    }

    @Test
    fun aSilentQueueMigrationPushReachesTheOpenAppAndALaterRenameKeepsIt() {
        // Both addresses are on queue 6.1 but in different places. Only the first, whose city
        // contains "Дніпро", is expected to move to 6.2.
        storage.saveAddresses(
            listOf(
                SavedAddress("home", "Хата", "м. Дніпро", "вул. Шевченка", "1", "6.1"),
                SavedAddress("dacha", "Дача", "смт Підгородне", "вул. Центральна", "5", "6.1"),
            )
        )
        // Launched without openMenu, so the main screen first shows "Черга 6.1".
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Черга 6.1").assertExists()
            PushClient.reconnectNow(app) // a listener left from an earlier test's application would take the push
            // A push with an empty title and body, no category, and setQueue 6.2, sent for queue
            // 6.1 in Дніпро. The test expects it to change both the stored queue and the shown
            // one.
            server.push("", "", setOf("6.1"), category = null, setQueue = "6.2", targetCity = "Дніпро")
            // The screen switching to 6.2 is the signal that the push was handled.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Черга 6.2").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(listOf("6.2", "6.1"), storage.getAddresses().map { it.queueKey })
            tap("Меню")
            clickOn(hasContentDescription("Перейменувати"))
            compose.onNode(hasSetTextAction()).performTextReplacement("Дім")
            tap("Зберегти")
            // The rename changes only the label: the queue that the push set survives, so the
            // rename must not write back the old 6.1.
            assertEquals(listOf("Дім" to "6.2", "Дача" to "6.1"), storage.getAddresses().map { it.label to it.queueKey })
        }
    }

    @Test
    @Config(shadows = [MainLooperToast::class])
    fun aBotCodeLinksTheAccountAndUnlinkDropsIt() {
        // The server issues a code for user 4242 with username dnipro_user, and the app receives
        // only the code, typed by hand.
        val code = server.issueBotCode(4242, "dnipro_user")
        openMenu().use {
            clickOn(hasText("Маю код — ввести вручну"))
            compose.onNode(hasSetTextAction()).performTextReplacement(code)
            frames()
            tap("Підключити")
            // Linking finishes asynchronously, so the stored user id is polled rather than read
            // once.
            awaitUntil("linked by the code") { storage.getBotSyncInfo().telegramUserId == 4242L }
            // A linked account also holds a non-blank sync token.
            assertTrue(storage.getBotSyncInfo().syncToken.isNotBlank())
            scrolledTo(hasText("Прив'язано · @dnipro_user")).assertExists()

            clickOn(hasText("Відв'язати"))
            // storage is cleared just before the screen's state: wait for the screen too
            awaitUntil("unlinked") { storage.getBotSyncInfo().syncToken.isBlank() && runCatching { scrolledTo(hasText("Прив'язати бота")) }.isSuccess }
        }
    }

    @Test
    @Config(shadows = [MainLooperToast::class])
    fun linkingThroughTheBotShowsItsCodeAndPollsUntilTheBotConfirms() {
        // Here the app asks for a code itself and shows it after "Код: ".
        openMenu().use {
            clickOn(hasText("Прив'язати бота"))
            val shown = hasText("Код: ", substring = true)
            awaitUntil("the code shown") { compose.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
            // Joins the node's text parts and keeps the six characters after "Код: "; for example,
            // "Код: 123456 …" gives 123456.
            val code = scrolledTo(shown).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("").substringAfter("Код: ").take(6)
            // Confirms the code as the bot would, for user 77; true means the server accepted the
            // code.
            assertTrue(server.confirmBotCode(code, 77, "poll_user"))
            // The status is asked every 2.5 s.
            awaitUntil("linked by the poll") { compose.mainClock.advanceTimeBy(500); storage.getBotSyncInfo().telegramUserId == 77L }
            // One more step so the screen shows the linked username after storage has changed.
            frames()
            scrolledTo(hasText("Прив'язано · @poll_user")).assertExists()
        }
    }

    /**
     * The test's unconfined dispatcher resumes the screen's coroutines on the network thread (the
     * app's main one resumes them on the main thread): their toasts are made for the main looper.
     */
    @Implements(Toast::class)
    class MainLooperToast : ShadowToast() {
        /**
         * Replaces Toast.getLooper. A given looper is kept, otherwise the current thread's looper
         * is used, and failing that the main looper, so a toast made on a thread without a looper
         * still gets one.
         */
        companion object {
            @JvmStatic @Implementation
            fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        }
    }
}
