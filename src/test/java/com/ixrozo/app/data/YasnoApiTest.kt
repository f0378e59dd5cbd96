/*
 * Calls YasnoApi against a LocalServer whose handlers map a request path to a status and body. The
 * server records each call's path, query and body for later assertions. The tests cover the state
 * fetch with its hash-based 304, city, street and house search, and group resolution into a queue
 * key. They also cover the bot sync claim and the telemetry heartbeat's field names. The teardown
 * closes the server after every test.
 */
package com.ixrozo.app.data

import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class YasnoApiTest {
    private val server = LocalServer()

    @After
    fun stop() = server.close()

    @Test
    fun stateIsFiledByKyivDateAnd304MeansUnchanged() = runBlocking<Unit> {
        val today = ScheduleEngine.todayKyiv()
        // 00:30 in Kyiv written in UTC falls on the day before there.
        val todayUtc = today.atStartOfDay(ScheduleEngine.KYIV_ZONE).plusMinutes(30)
            .toOffsetDateTime().withOffsetSameInstant(ZoneOffset.UTC).toString()
        // The status is mutable so that a later request in the same test can be answered with 500.
        var status = 200
        server.on("/api/state") { call ->
            if (call.query["v"] == "h1") 304 to "" else status to """{"stateHash":"h1","updatedAtMs":5,
              "schedules":{
                "1.1":{"updatedOn":"u","today":{"date":"$todayUtc","status":"ScheduleApplies",
                  "slots":[{"start":60,"end":120,"type":"Definite"},{"start":120,"end":180,"type":"NotPlanned"}]},
                  "tomorrow":{"date":"${today.plusDays(1)}","status":"WaitingForSchedule","slots":[]}},
                "2.1":{"today":{"date":"${today.minusDays(1)}","slots":[]}}},
              "emergency":{"global":false,"groupsUntil":{"1.1":99}},
              "preEmergency":{"date":"17.12.2026","schedules":{"1.1":"08:00-10:00","2.1":" "}}}"""
        }

        val state = YasnoApi.fetchServerStateIfChanged(null)!!
        val queue = state.schedules.getValue("1.1")
        // The UTC timestamp falls on the previous day, yet the day is filed under Kyiv's today, so
        // the date is read in the Kyiv zone.
        assertEquals(today.toString(), queue.today!!.isoDate)
        assertEquals(listOf(TimeSlot(60, 120, true), TimeSlot(120, 180, false)), queue.today!!.slots)
        assertEquals("WaitingForSchedule", queue.tomorrow!!.status)
        // Queue 2.1's "today" is dated yesterday, so it is dropped and reads as null.
        assertNull(state.schedules.getValue("2.1").today)
        assertEquals("h1", state.stateHash)
        assertEquals(mapOf("1.1" to 99L), state.emergency.groupsUntil)
        // The blank entry for 2.1 is left out of the pre-emergency schedules.
        assertEquals(mapOf("1.1" to "08:00-10:00"), state.preEmergency!!.schedules)

        // Passing the current hash makes the server answer 304, which reads as null.
        assertNull(YasnoApi.fetchServerStateIfChanged("h1"))
        status = 500
        // h0 differs from h1, so the request reaches the 500 branch, which surfaces as
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { YasnoApi.fetchServerStateIfChanged("h0") } }
    }

    @Test
    fun addressSearchAndTheQueueFromItsGroup() = runBlocking<Unit> {
        // Only the first city is expected back: the entry with id 0 and the entry with a blank
        // value are filtered out.
        server.on("/api/address/cities") { 200 to """[{"id":7,"value":"м. Дніпро"},{"id":0,"value":"x"},{"id":8,"value":" "}]""" }
        server.on("/api/address/streets") { 200 to """[{"id":11,"value":"вул. Січова"}]""" }
        server.on("/api/address/houses") { 200 to """[{"id":21,"value":"5"}]""" }
        server.on("/api/address/group") { call ->
            200 to if (call.query["houseId"] == "21") """{"group":4,"subgroup":2}""" else """{"group":null,"subgroup":1}"""
        }

        assertEquals(listOf(AddressSuggestion(7, "м. Дніпро")), YasnoApi.searchCities("днепр", 303))
        // The server receives the query as "Дніпро" rather than the typed text, along with the
        // operator id as dso.
        assertEquals(mapOf("q" to "Дніпро", "dso" to "303"), server.calls.last().query)
        val before = server.calls.size
        assertEquals(emptyList<AddressSuggestion>(), YasnoApi.searchStreets(7, "С", 303))
        // A one-letter street query returns an empty list without reaching the server, so the call
        // count is unchanged.
        assertEquals(before, server.calls.size)
        assertEquals(listOf(AddressSuggestion(11, "вул. Січова")), YasnoApi.searchStreets(7, "Січ", 303))
        assertEquals("7", server.calls.last().query["cityId"])
        assertEquals(listOf(AddressSuggestion(21, "5")), YasnoApi.searchHouses(11, "5", 303))
        assertEquals("11", server.calls.last().query["streetId"])

        // Group 4, subgroup 2 gives "4.2"; under operator 303 the key carries the "ЦЕК-" prefix,
        // while under 301 it does not.
        assertEquals("ЦЕК-4.2", YasnoApi.resolveGroup(7, 11, 21, 303))
        assertEquals("4.2", YasnoApi.resolveGroup(7, 11, 21, 301))
        // House 22 gets a null group from the handler, so no queue is resolved.
        assertNull(YasnoApi.resolveGroup(7, 11, 22, 303))
    }

    @Test
    fun botSyncClaimGivesTokenAndProfileOrTheServersError() = runBlocking<Unit> {
        server.on("/api/sync/claim") { call ->
            if (JSONObject(call.body).optString("code") == "123456") {
                200 to """{"ok":true,"syncToken":"tok","profile":{"telegramUser":{"userId":42,"username":"ivan"},
                  "addresses":[{"id":"a1","label":"Дім","queueKey":"ЦЕК-1.2"},{"id":"a2","queueKey":""}],
                  "settings":{"quietNight":false},"muteTgWhenAppOnline":true}}"""
            } else {
                400 to """{"ok":false,"error":"Код прострочено"}"""
            }
        }

        val (token, profile) = YasnoApi.claimBotSyncCode(" 123456 ", "install-1", "Pixel", "2.1")
        assertEquals("tok", token)
        assertEquals(42L, profile!!.telegramUserId)
        assertEquals("ivan", profile.telegramUsername)
        // The address with an empty queueKey is dropped; the one kept is paired with operator 303.
        assertEquals(listOf("ЦЕК-1.2" to 303), profile.addresses.map { it.queueKey to it.dsoId })
        assertEquals(false, profile.quietNight)
        // notifyBeforeMin is absent from the profile settings, so it stays null, unlike
        // quietNight, which is present as false.
        assertNull(profile.notifyBeforeMin)
        assertTrue(profile.muteTgWhenAppOnline)
        assertEquals("install-1", JSONObject(server.calls.last().body).getString("installId"))

        val error = assertThrows(IllegalStateException::class.java) {
            runBlocking { YasnoApi.claimBotSyncCode("000000", "install-1", "Pixel", "2.1") }
        }
        // A 400 reply surfaces as IllegalStateException carrying the server's error text.
        assertEquals("Код прострочено", error.message)
    }

    @Test
    fun heartbeatCarriesEachFieldUnderItsName() = runBlocking<Unit> {
        server.on("/api/telemetry/heartbeat") { 200 to "{}" }
        YasnoApi.sendTelemetryHeartbeat("install-1", "Pixel 9", "Android 15", "2.1", "ЦЕК-3.1", "Дніпро", 2, true, false)
        val sent = JSONObject(server.calls.single().body)
        // The nine arguments must arrive in order under these nine JSON keys.
        assertEquals(
            listOf("install-1", "Pixel 9", "Android 15", "2.1", "ЦЕК-3.1", "Дніпро", 2, true, false),
            listOf("installId", "model", "android", "appVersion", "queue", "city", "addressesCount", "notifEnabled", "isOpen").map { sent.get(it) },
        )
        // Nothing listens on port 1: the failure is swallowed.
        System.setProperty("svitlo.server.url", "http://127.0.0.1:1")
        // The call must return normally even though the connection fails.
        YasnoApi.sendTelemetryHeartbeat("install-1", "Pixel 9", "Android 15", "2.1", "", "", 0, true, true)
    }
}
