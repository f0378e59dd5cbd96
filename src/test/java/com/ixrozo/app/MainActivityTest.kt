/*
 * Drives MainActivity through Compose and Robolectric against the stub server from the base class,
 * with two saved addresses and "home" active. Each test taps or sends intents, then checks both
 * the screen and what reached Storage. Several waits poll with timeouts because the activity's
 * network refreshes finish off the test thread.
 */
package com.ixrozo.app

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : TwoAddressesOnTheStandIn() {
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) = ActivityScenario.launch<MainActivity>(intent)

    @Test
    fun startsWithTheBottomBarAndATapSwitchesTheTab() {
        launch().use { scenario ->
            for (label in listOf("Головна", "Стрічка", "Черги", "Меню")) compose.onNodeWithText(label).assertExists()
            // Starting the activity must request exactly the notification permission and nothing
            // else.
            scenario.onActivity { assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList()) }
            compose.onNodeWithText("Дім").assertExists()
            // The start's state refresh reaches the stand-in through the setting and fills the cache.
            val deadline = System.currentTimeMillis() + 10_000
            // Polls for up to 10 seconds, sleeping 100 ms and letting Compose settle each round,
            // until today's schedule for 1.1 under 301 is cached. A timeout also ends the loop, so
            // the assertion below reports it.
            while (storage.loadCachedSchedules(301)["1.1"]?.today == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100); compose.waitForIdle()
            }
            // Confirms the app took its server address from the property the base class set.
            assertEquals(server.baseUrl, AppConstants.SERVER_BASE_URL)
            assertTrue(storage.loadCachedSchedules(301)["1.1"]?.today != null)

            compose.onNodeWithText("Черги").performClick()
            compose.onNodeWithText("Усі черги").assertExists()
            compose.onNodeWithText("Стрічка").performClick()
            compose.onNodeWithText("Стрічка Дніпра").assertExists()
        }
    }

    @Test
    fun choosingAQueueInAllQueuesMakesItTheActiveAddressOnTheDashboard() {
        launch().use {
            compose.onNodeWithText("Черги").performClick()
            // The queue list loads from the server, so the 2.1 entry is awaited before the tap,
            // and the entry that tap reveals is awaited in turn.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("2.1").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("2.1").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Черга 2.1").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Черга 2.1").performClick()
            compose.waitForIdle()
            // Choosing the queue adds a third address, makes it active and returns to the home
            // tab.
            assertEquals("2.1", storage.getActiveAddress()?.queueKey)
            assertEquals(3, storage.getAddresses().size)
            compose.onNodeWithText("Головна").assertExists()
            compose.onNodeWithText("Усі черги").assertDoesNotExist()
            compose.onAllNodesWithText("Черга 2.1").onFirst().assertExists()
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp") // the day card with its copy button lies below the first screen
    fun theScheduleIsSharedAndCopiedAsText() {
        // shared taps the first clickable sibling of the theme button and returns the text of the
        // intent wrapped in the chooser started last. Each call consumes one started activity.
        launch().use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Скопіювати графік").fetchSemanticsNodes().isNotEmpty() }
            // The header's share button: the icon button beside the theme button, before refresh.
            val shared = {
                compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Тема: Системна")))[0].performClick()
                var text = ""
                scenario.onActivity { activity ->
                    val chooser = shadowOf(activity).nextStartedActivity
                    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                    text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
                }
                text
            }
            shared().let { assertTrue(it, it.startsWith("Світло Дніпро · Дім (Черга 1.1)\nГрафік на ")) }
            compose.onNodeWithContentDescription("Скопіювати графік").performClick()
            val clipboard = app.getSystemService(ClipboardManager::class.java)!!
            assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("Світло Дніпро · Дім (Черга 1.1)"))
            // A day still awaited is shared as not yet published.
            server.setSchedule("1.1", null, null)
            // Once the server drops the schedule for 1.1, the cached status must turn to waiting
            // before the second share, which then carries only the not-published line.
            compose.waitUntil(10_000) { storage.loadCachedSchedules(301)["1.1"]?.today?.status == "WaitingForSchedule" }
            assertEquals("Світло Дніпро · Дім (Черга 1.1)\nГрафік ще не опубліковано", shared())
        }
    }

    @Test
    fun theStartsQueueCheckMovesAnAddressTheServerRegroupedAndSaysSo() {
        // вул. Робоча, 23 is group 2.1 at the stand-in; the address still holds 1.1.
        storage.saveAddresses(listOf(SavedAddress("home", "Дім", "м. Дніпро", "вул. Робоча", "23", "1.1", 301, 1, 103, 1022)))
        launch().use {
            // The address saved with 1.1 must be rewritten to the group the server gives it, with
            // a message naming both queues.
            compose.waitUntil(10_000) { storage.getAddresses().single().queueKey == "2.1" }
            compose.waitUntil(5_000) {
                compose.onAllNodesWithText("ДТЕК оновив чергу для «Дім»: 1.1 → 2.1", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun theIntentsAddressIdMakesThatAddressActive() {
        // "work" is the address that is not active, so the selection shows the extra was applied.
        val intent = Intent(app, MainActivity::class.java).putExtra("extra_open_address_id", "work")
        launch(intent).use { scenario ->
            compose.waitForIdle()
            assertEquals("work", storage.getActiveAddressId())
            compose.onNodeWithText("Робота").assertExists()
            // The request is consumed: another address picked stays active when the activity is recreated.
            compose.onNodeWithText("Дім").performClick()
            compose.waitForIdle()
            // Recreating must not apply the extra again: home, picked by hand, stays active.
            scenario.recreate()
            compose.waitForIdle()
            assertEquals("home", storage.getActiveAddressId())
        }
    }

    @Test
    fun aWidgetTapWhileTheAppIsOpenSelectsItsAddress() {
        // With no scenario, a new intent reaches the running instance, and the lifecycle is ended
        // by hand below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("extra_open_address_id", "work"))
        compose.waitForIdle()
        assertEquals("work", storage.getActiveAddressId())
        compose.onNodeWithText("Робота").assertExists()
        controller.pause().stop().destroy()
    }

    @Test
    fun theHeadersThemeCycleReachesStorage() {
        launch().use {
            // The description names the current mode. One tap moves the cycle from system to
            // light, which must be saved.
            compose.onNodeWithContentDescription("Тема: Системна").performClick()
            compose.waitForIdle()
            assertEquals("light", storage.getSettings().themeMode)
        }
    }
}
