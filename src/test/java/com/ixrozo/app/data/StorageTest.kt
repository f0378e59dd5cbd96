/*
 * Checks that Storage keeps saved addresses, the active address id and settings in shared
 * preferences, so that a fresh instance reads them back. It also checks that damaged or partial
 * address JSON is tolerated and that cached schedules are kept per operator id. Each test builds
 * Storage from the Robolectric application context. Tests that seed data directly write the same
 * preferences file name and key that Storage reads.
 */
package com.ixrozo.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun addressesAndSettingsSurviveANewInstance() {
        val home = SavedAddress("a1", "Дім", "Дніпро", "Яворницького", "1", "3.1", cityId = 1, streetId = 2, houseId = 3)
        Storage(context).apply {
            // The copy turns notifications off, so getNotifiableQueues below expects only the
            // first address's "3.1".
            saveAddresses(listOf(home, home.copy(id = "a2", queueKey = "ЦЕК-2.1", dsoId = 303, notifyEnabled = false)))
            activeAddressId = "a2"
            // The padded district is saved as typed; getAddressLocations is expected to give it
            // back trimmed.
            saveSettings(settings.copy(notifyBeforeMin = 60, quietNight = false, customDistrict = "  Самар "))
        }
        val again = Storage(context)
        assertEquals(listOf("a1", "a2"), again.addresses.map { it.id })
        assertEquals(home, again.addresses.first())
        assertEquals("a2", again.getActiveAddress()?.id)
        assertEquals(60, again.settings.notifyBeforeMin)
        assertEquals(false, again.settings.quietNight)
        assertEquals(setOf("3.1"), again.getNotifiableQueues())
        // Both addresses share one city, so the set holds two entries: the trimmed custom district
        // and that city.
        assertEquals(setOf("Самар", "Дніпро"), again.getAddressLocations())
    }

    @Test
    fun damagedAddressJsonReadsAsNoAddresses() {
        // Mode 0 is the private mode, and commit writes synchronously, so the next Storage sees
        // the malformed array at once.
        context.getSharedPreferences("svitlo_dnipro_prefs", 0).edit().putString("saved_addresses_v1", "[{oops").commit()
        val storage = Storage(context)
        assertTrue(storage.addresses.isEmpty())
        assertEquals(null, storage.getActiveAddress())
    }

    @Test
    fun missingIdIsGeneratedOnceAndKept() {
        context.getSharedPreferences("svitlo_dnipro_prefs", 0).edit()
            .putString("saved_addresses_v1", """[{"label":"Дача","queueKey":"5.1"}, 7]""").commit()
        val first = Storage(context).addresses
        assertEquals(1, first.size)
        assertTrue(first[0].id.isNotBlank())
        // A second instance returns an equal list, so the generated id is not made afresh on each
        // read.
        assertEquals(first, Storage(context).addresses)
    }

    @Test
    fun cachedSchedulesRoundTripPerOperator() {
        val day = DaySchedule("16.12.2026", "2026-12-16", "ScheduleApplies", listOf(TimeSlot(60, 120, true)), listOf(TimeSlot(120, 1440, false)))
        val storage = Storage(context)
        storage.saveSchedulesMap(303, mapOf("ЦЕК-1.1" to QueueSchedule("ЦЕК-1.1", 303, day, null, "2026-12-16T08:00")))
        val back = storage.loadCachedSchedules(303)["ЦЕК-1.1"]!!
        assertEquals(day.outageIntervals, back.today!!.outageIntervals)
        assertEquals(day.available, back.today!!.available)
        assertEquals(null, back.tomorrow)
        // Operator 301 was never saved, so its cache reads as empty while 303's is filled.
        assertTrue(storage.loadCachedSchedules(301).isEmpty())
    }
}
