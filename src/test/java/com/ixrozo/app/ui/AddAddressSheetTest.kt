/*
 * Drives the add-address sheet inside the full MainActivity against a StubServer. The tests type
 * into the city, street and house fields, pick the suggestions, and check the queue shown and the
 * SavedAddress stored. openSheet starts the server, publishes its URL through the system property,
 * launches the activity and taps the onboarding card. Suggestions arrive over the network, so
 * awaitText polls with real sleeps and Compose clock advances. The teardown resets the URL
 * property before stopping the server, and every scenario is closed by use.
 */
package com.ixrozo.app.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixrozo.app.MainActivity
import com.ixrozo.app.SvitloApp
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.stubs.StubServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough for the whole sheet: taps land on screen.
@Config(qualifiers = "w411dp-h2000dp")
class AddAddressSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SvitloApp>()
    /**
     * Stored addresses are read back directly through Storage after the UI taps.
     */
    private val storage = Storage(app)
    private lateinit var server: StubServer

    @After
    fun stop() {
        System.setProperty("svitlo.server.url", "http://127.0.0.1:9") // leftover listeners poll a closed local port
        server.stop()
    }

    /** No saved address yet: the dashboard's onboarding card opens the sheet for a manual address. */
    private fun openSheet(dataDir: File? = null): ActivityScenario<MainActivity> {
        // dataDir lets a test serve its own data.json, as the group-less house test does.
        server = StubServer.start(dataDir = dataDir)
        System.setProperty("svitlo.server.url", server.baseUrl)
        return ActivityScenario.launch(MainActivity::class.java).also {
            // The match is on a substring because the card's text begins with an emoji prefix.
            compose.onNodeWithText("Або додати адресу вручну", substring = true).performClick()
            compose.waitForIdle()
        }
    }

    private fun awaitText(text: String): SemanticsNodeInteraction {
        // The loop gives up after 10 seconds. Each pass sleeps 50 ms of real time and moves the
        // Compose clock 100 ms, so both network replies and clock-driven UI work can progress.
        val deadline = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50); compose.mainClock.advanceTimeBy(100); compose.waitForIdle()
        }
        // If the text never appeared, assertExists fails here; the first match is taken because
        // typed text and a suggestion can show the same words.
        return compose.onAllNodesWithText(text).onFirst().assertExists()
    }

    /** A text field by its label or its text. */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** Taps "Зберегти адресу" and gives the one address stored. */
    private fun saveTheOnlyAddress(): SavedAddress {
        compose.onNodeWithText("Зберегти адресу").performClick()
        compose.waitForIdle()
        // single() fails if the save stored nothing or more than one address.
        return storage.getAddresses().single()
    }

    /** Types into each field of the cascade and picks the server's suggestion shown for it. */
    private fun pick(vararg steps: Pair<String, Pair<String, String>>) = steps.forEach { (label, typedAndShown) ->
        field(label).performTextInput(typedAndShown.first)
        awaitText(typedAndShown.second).performClick()
        compose.waitForIdle()
    }

    @Test
    fun cityStreetAndHouseSuggestionsResolveTheQueueAndSavingMakesTheAddressActive() {
        openSheet().use {
            // Tapping this label chip is why the saved label is "Вдома"; the other tests save an
            // empty label.
            compose.onNodeWithText("Вдома").performClick()
            pick("Населений пункт" to ("Дні" to "м. Дніпро"), "Вулиця" to ("Роб" to "вул. Робоча"), "Будинок (напр. 1, 44В)" to ("2" to "23"))
            awaitText("Черга: 2.1")
            val saved = saveTheOnlyAddress()
            // The operator, city, street and house ids are those of the stub server's directory
            // entries picked above.
            assertEquals(SavedAddress(saved.id, "Вдома", "м. Дніпро", "вул. Робоча", "23", "2.1", 301, 1, 103, 1022), saved)
            assertEquals(saved.id, storage.getActiveAddressId())
        }
    }

    @Test
    fun aLateQueueForAHouseNoLongerPickedIsDroppedAndACekAddressSavesItsOperator() {
        openSheet().use {
            pick("Населений пункт" to ("Дні" to "м. Дніпро"), "Вулиця" to ("Роб" to "вул. Робоча"))
            field("Будинок (напр. 1, 44В)").performTextInput("2")
            val house = awaitText("23")
            // The house's group lookup answers only after the operator is switched.
            val answer = CountDownLatch(1)
            LocalServer().use { slow ->
                slow.on("/api/address/group") { answer.await(10, TimeUnit.SECONDS); 200 to """{"group":2,"subgroup":1}""" }
                house.performClick()
                compose.waitForIdle()
                // Waits until the group request has reached the held handler, so the operator
                // switch lands while it is in flight.
                compose.waitUntil(5_000) { slow.calls.any { it.path == "/api/address/group" } }
                compose.onNodeWithText("ЦЕК · Павлоград, Жовті Води, Кр. Ріг").performClick()
                answer.countDown()
                // Once the "Визначаємо" progress text is gone, the late answer must not show a
                // queue for the house picked under the old operator.
                compose.waitUntil(5_000) { compose.onAllNodesWithText("Визначаємо", substring = true).fetchSemanticsNodes().isEmpty() }
                compose.onNodeWithText("Черга: 2.1").assertDoesNotExist()
            }
            // After the switch, the cascade runs again under the other operator's data.
            pick("Населений пункт" to ("Нік" to "м. Нікополь"), "Вулиця" to ("Труб" to "просп. Трубників"), "Будинок (напр. 1, 44В)" to ("2" to "20"))
            awaitText("Черга: ЦЕК-6.1")
            val saved = saveTheOnlyAddress()
            // Under operator 303 the resolved queue carries the "ЦЕК-" prefix, and the operator id
            // is saved with the address.
            assertEquals(SavedAddress(saved.id, "", "м. Нікополь", "просп. Трубників", "20", "ЦЕК-6.1", 303, 5, 501, 5002), saved)
        }
    }

    @Test
    fun aHouseWithoutAGroupAsksForTheQueueAndSavesNothing() {
        // The stand-in's own data with house 23 on вул. Робоча under group 0: the server has no group for it.
        val dir = Files.createTempDirectory("stub").toFile()
        val data = JSONObject(StubServer::class.java.getResource("/stub-data.json")!!.readText())
        // Walks the nested arrays of operator 301's directory and puts 0 at index 2 of the entry
        // reached.
        data.getJSONObject("directory").getJSONArray("301").getJSONArray(0).getJSONArray(2).getJSONArray(2)
            .getJSONArray(2).getJSONArray(1).put(2, 0)
        // The edited JSON is served as data.json from the temporary folder passed to openSheet.
        File(dir, "data.json").writeText(data.toString())
        openSheet(dir).use {
            pick("Населений пункт" to ("Дні" to "м. Дніпро"), "Вулиця" to ("Роб" to "вул. Робоча"), "Будинок (напр. 1, 44В)" to ("2" to "23"))
            awaitText("Для цього будинку черги не знайдено. Оберіть чергу самостійно.")
            // Saving with no queue resolved must store nothing.
            compose.onNodeWithText("Зберегти адресу").performClick()
            compose.waitForIdle()
            assertTrue(storage.getAddresses().isEmpty())
        }
        dir.deleteRecursively()
    }

    @Test
    fun geolocationRefusedAtTheStartLeavesTheAddressToTheUser() {
        // The sheet is not opened first: the geolocation button is tapped on the dashboard itself.
        server = StubServer.start()
        System.setProperty("svitlo.server.url", server.baseUrl)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Знайти мою чергу за геолокацією", substring = true).performClick()
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val asked = shadowOf(activity).lastRequestedPermission
                assertTrue(Manifest.permission.ACCESS_COARSE_LOCATION in asked.requestedPermissions)
                // Every requested permission is answered with -1, the denied result.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
            }
            awaitText("Доступ до геолокації відхилено. Введіть адресу вручну нижче.")
            // After the refusal, the manual city field is still offered.
            field("Населений пункт").assertExists()
        }
    }

    @Test
    fun theGpsButtonFillsTheAddressAndQueueFromTheDevicesLocation() {
        // Both location permissions are granted before launch, so no prompt is needed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The simulated GPS fix carries the current time as its timestamp.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.4413; longitude = 35.0004; time = System.currentTimeMillis()
        })
        openSheet().use {
            compose.onNodeWithText("Використати GPS зараз").performClick()
            awaitText("Черга: 2.1")
            // Each field must hold the text resolved from the location.
            for (text in listOf("м. Дніпро", "вул. Робоча", "23")) field(text).assertExists()
            val saved = saveTheOnlyAddress()
            // The ids match the manual cascade's, while the label stays empty because no chip was
            // tapped.
            assertEquals(SavedAddress(saved.id, "", "м. Дніпро", "вул. Робоча", "23", "2.1", 301, 1, 103, 1022), saved)
        }
    }
}
