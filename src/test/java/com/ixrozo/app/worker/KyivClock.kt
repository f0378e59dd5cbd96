package com.ixrozo.app.worker

import com.ixrozo.app.data.ScheduleEngine
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Holds the schedule engine's Kyiv clock at [time] of today (needs com.ixrozo.app.data instrumented). */
@Implements(ScheduleEngine::class)
class KyivClock {
    @Implementation
    fun nowKyiv(): LocalDateTime = LocalDate.now(ScheduleEngine.KYIV_ZONE).atTime(time)

    companion object {
        var time: LocalTime = LocalTime.NOON
    }
}
