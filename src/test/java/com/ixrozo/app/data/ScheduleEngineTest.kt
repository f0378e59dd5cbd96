/*
 * Checks ScheduleEngine's live status and the day model on fixed schedules. Minutes count from
 * midnight, so 600 to 840 means 10:00 to 14:00.
 */
package com.ixrozo.app.data

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleEngineTest {
    private fun day(vararg outages: Pair<Int, Int>, status: String = "ScheduleApplies") =
        DaySchedule("16.12.2026", "2026-12-16", status, outages.map { TimeSlot(it.first, it.second, isOutage = true) })

    private fun queue(today: DaySchedule?, tomorrow: DaySchedule? = null) =
        QueueSchedule("1.1", 301, today, tomorrow, "")

    private fun at(h: Int, m: Int) = LocalDateTime.of(2026, 12, 16, h, m)

    @Test
    fun outageNowCountsDownToSwitchOn() {
        // At 11:00 inside the 10:00–14:00 outage, the light returns at 14:00, 3 hours away.
        val s = ScheduleEngine.computeLiveStatus(queue(day(600 to 840)), at(11, 0))
        assertEquals(PowerMode.LIGHT_OFF, s.mode)
        assertEquals(3 * 3600L, s.remainingSeconds)
        assertEquals("14:00", s.nextChangeTime)
    }

    @Test
    fun lightNowCountsDownToNextOutage() {
        // At 08:30, the light slot runs from midnight to the 10:00 outage, 90 minutes ahead.
        val s = ScheduleEngine.computeLiveStatus(queue(day(600 to 840)), at(8, 30))
        assertEquals(PowerMode.LIGHT_ON, s.mode)
        assertEquals(90 * 60L, s.remainingSeconds)
        assertEquals("10:00", s.nextChangeTime)
        assertEquals(0, s.currentSlotStartMin)
        assertEquals(600, s.currentSlotEndMin)
    }

    @Test
    fun firstHalfHourOfOutageIsSwitching() {
        // Ten minutes into the outage still counts as switching, with the yellow zone ending 30
        // minutes after the start.
        val s = ScheduleEngine.computeLiveStatus(queue(day(600 to 840)), at(10, 10))
        assertEquals(PowerMode.SWITCHING_OFF, s.mode)
        assertTrue(s.isYellowZone)
        assertEquals("10:30", s.yellowUntilTime)
    }

    @Test
    fun outageAcrossMidnightEndsTomorrow() {
        // The outage to midnight joins tomorrow's outage to 02:00, so 1 hour plus 2 hours gives 3.
        val s = ScheduleEngine.computeLiveStatus(queue(day(1320 to 1440), day(0 to 120)), at(23, 0))
        assertEquals(PowerMode.LIGHT_OFF, s.mode)
        assertEquals(3 * 3600L, s.remainingSeconds)
        assertEquals("02:00", s.nextChangeTime)
        assertTrue(s.nextChangeLabel.contains("(завтра)"))
    }

    @Test
    fun noOutageLeftTodayCountsToTomorrowsFirst() {
        // Nothing is left today, so the count is 2 hours to midnight plus 3 hours, 5 in all.
        val s = ScheduleEngine.computeLiveStatus(queue(day(60 to 120), day(180 to 240)), at(22, 0))
        assertEquals(PowerMode.LIGHT_ON, s.mode)
        assertEquals(5 * 3600L, s.remainingSeconds)
        assertEquals("03:00", s.nextChangeTime)
    }

    @Test
    fun waitingAndEmergencyStatuses() {
        assertEquals(PowerMode.WAITING, ScheduleEngine.computeLiveStatus(null, at(9, 0)).mode)
        assertEquals(PowerMode.WAITING, ScheduleEngine.computeLiveStatus(queue(day(status = "WaitingForSchedule")), at(9, 0)).mode)
        assertEquals(PowerMode.EMERGENCY, ScheduleEngine.computeLiveStatus(queue(day(600 to 700, status = "EmergencyShutdowns")), at(10, 10)).mode)
    }

    @Test
    fun preEmergencyDayHasDefiniteOutagesAndPossibleGapsToMidnight() {
        // Listed ranges become definite outages and the gaps become possible ones, with 00:00 as
        // an end meaning 1440.
        val d = YasnoApi.parsePreEmergencyDay("16.12.2026", "08:00-10:00, 22:00-00:00")!!
        assertEquals("2026-12-16", d.isoDate)
        assertEquals(
            listOf(TimeSlot(0, 480, false), TimeSlot(480, 600, true), TimeSlot(600, 1320, false), TimeSlot(1320, 1440, true)),
            d.slots,
        )
    }

    @Test
    fun intervalsMergeAndFillTheDay() {
        // The adjacent ranges 60–120 and 120–180 merge into 120 outage minutes. With 600–630 that
        // makes 150.
        val d = day(120 to 180, 60 to 120, 600 to 630)
        assertEquals(listOf(TimeSlot(60, 180, true), TimeSlot(600, 630, true)), d.outageIntervals)
        assertEquals(listOf(0, 60, 180, 600, 630), d.chronologicalIntervals.map { it.startMin })
        assertEquals(1440 - 150, d.totalLightMinutes)
        val zones = ScheduleEngine.halfHourZoneMask(d)
        // Index i is half-hour i. The outage's first half-hour gets 1, its later half-hours get 2
        // and light gets 0, so index 20 (600–630) is 1.
        assertEquals(listOf(1, 2, 2, 2), zones.slice(2..5).toList())
        assertEquals(1, zones[20])
        assertEquals(0, zones[21])
    }
}
