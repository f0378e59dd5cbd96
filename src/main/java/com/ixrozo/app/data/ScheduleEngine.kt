package com.ixrozo.app.data

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Офлайн-визначення статусу живлення для конкретної черги:
 * що зараз, коли зміниться і відлік до цього.
 */
object ScheduleEngine {

    // IANA-таймзона. Фолбек: стара назва, EET, фіксований UTC+2.
    val KYIV_ZONE: ZoneId = runCatching { ZoneId.of("Europe/Kyiv") }
        .recoverCatching { ZoneId.of("Europe/Kiev") }
        .recoverCatching { ZoneId.of("EET") }
        .getOrElse { ZoneOffset.ofHours(2) }

    private val DD_MM_YYYY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /**
     * @param schedule — сирий QueueSchedule для обраної черги.
     * @param now — локальний київський момент (за замовчуванням — зараз у Europe/Kyiv).
     */
    fun computeLiveStatus(schedule: QueueSchedule?, now: LocalDateTime = nowKyiv()): LivePowerStatus {
        val today = schedule?.today
            ?: return LivePowerStatus(PowerMode.WAITING, 0L, 0f, "",
                "Очікуємо графік від ДТЕК", "", 0, 1440)

        if (today.status == "WaitingForSchedule") {
            return LivePowerStatus(PowerMode.WAITING, 0L, 0f, "",
                "Очікуємо графік від ДТЕК", "", 0, 1440)
        }

        // Екстрені — окремий режим (пріоритет над плановим відключенням).
        if (today.status == "EmergencyShutdowns") {
            return LivePowerStatus(PowerMode.EMERGENCY, 0L, 1f, "",
                "Екстрені відключення · графіки не діють", "Очікуємо стабілізації від ДТЕК", 0, 1440)
        }

        val nowMin = now.hour * 60 + now.minute
        val nowSec = now.hour * 3600L + now.minute * 60L + now.second
        val intervals = today.outageIntervals

        // 1) Зараз іде планове відключення сьогодні.
        val currentOff = intervals.firstOrNull { nowMin >= it.startMin && nowMin < it.endMin }
        if (currentOff != null) {
            val offEnd = currentOff.endMin
            // Переліт опівночі: відключення триває до 24:00, а завтрашній графік починається
            // з відключення від 00:00 => живлення вмикається наприкінці цього завтрашнього інтервалу.
            val tmrw = schedule?.tomorrow
            val tomorrowOff = if (tmrw != null && tmrw.status == "ScheduleApplies") tmrw.outageIntervals.firstOrNull() else null
            val onMin: Int
            // Merging needs the outage to reach 1440 and tomorrow's first interval to start
            // exactly at 0. A gap of even one minute leaves the switch-on time at 24:00.
            val crossesMidnight = offEnd >= 1440 && tomorrowOff != null && tomorrowOff.startMin == 0
            // Crossing midnight: the outage runs to 24:00 and tomorrow's plan starts with an
            // outage at 00:00. Power returns at the end of tomorrow's interval, counted past 1440.
            // Example: today 22:00–24:00 (1320–1440) and tomorrow 00:00–02:00 give onAbsolute
            // 1560. At 23:00 that is 3 h remaining out of 4 h in total.
            val onAbsolute: Int = if (crossesMidnight) (tomorrowOff!!.endMin + 1440) else offEnd
            val totalSec = (onAbsolute - currentOff.startMin) * 60L
            val remainingSec = (onAbsolute * 60L - nowSec).coerceAtLeast(0L)
            // coerceAtLeast(1) keeps a zero-length span from dividing by zero.
            val progress = (((nowSec - currentOff.startMin * 60L).toFloat()) / totalSec.coerceAtLeast(1L))
                .coerceIn(0f, 1f)
            onMin = if (crossesMidnight) onAbsolute - 1440 else onAbsolute
            val onText = formatMinutes(onMin)
            // перші 30 хв (не довше за сам інтервал) — перемикання
            val switchEndMin = minOf(currentOff.startMin + 30, currentOff.endMin)
            // Only the first 30 minutes of an interval count as switching. The window is capped at
            // the interval end, and isYellowZone is true only during it.
            val switchingOff = nowMin < switchEndMin
            val switchEndText = formatMinutes(switchEndMin)
            return LivePowerStatus(
                mode = if (switchingOff) PowerMode.SWITCHING_OFF else PowerMode.LIGHT_OFF,
                remainingSeconds = remainingSec,
                progress = progress,
                nextChangeTime = onText,
                nextChangeLabel = if (switchingOff)
                    "Перемикання до $switchEndText · увімк. о $onText${if (crossesMidnight) " (завтра)" else ""}"
                else "Увімкнення о $onText${if (crossesMidnight) " (завтра)" else ""}",
                nextDurationLabel = if (switchingOff)
                    "відключення перевіряється · тривалість ${formatDurationHours(onAbsolute - currentOff.startMin)}"
                else "тривалість ${formatDurationHours(onAbsolute - currentOff.startMin)}",
                currentSlotStartMin = currentOff.startMin,
                currentSlotEndMin = currentOff.endMin,
                isYellowZone = switchingOff,
                yellowUntilTime = if (switchingOff) switchEndText else ""
            )
        }

        // 2) Сьогодні живлення, але є відключення пізніше.
        val lastEnded = intervals.lastOrNull { it.endMin <= nowMin }?.endMin ?: 0
        // This takes the first match in list order, so it is the nearest outage only when
        // intervals are sorted by start.
        val nextOff = intervals.firstOrNull { it.startMin > nowMin }
        if (nextOff != null) {
            val totalSec = (nextOff.startMin - lastEnded) * 60L
            val remainingSec = (nextOff.startMin * 60L - nowSec).coerceAtLeast(0L)
            val progress = (((nowSec - lastEnded * 60L).toFloat()) / totalSec.coerceAtLeast(1L))
                .coerceIn(0f, 1f)
            val offText = formatMinutes(nextOff.startMin)
            return LivePowerStatus(
                mode = PowerMode.LIGHT_ON,
                remainingSeconds = remainingSec,
                progress = progress,
                nextChangeTime = offText,
                nextChangeLabel = "Вимкнення о $offText",
                nextDurationLabel = "тривалість ${formatDurationHours(nextOff.durationMinutes)}",
                currentSlotStartMin = lastEnded,
                currentSlotEndMin = nextOff.startMin
            )
        }

        // 3) Сьогодні відключень більше немає → перший інтервал завтра (якщо відомий).
        val tomorrowOff = schedule?.tomorrow?.takeIf { it.status == "ScheduleApplies" }
            ?.outageIntervals?.firstOrNull()
        if (tomorrowOff != null) {
            // The span runs from the last outage end across midnight to tomorrow's start. Example:
            // lastEnded 20:00 and tomorrow 02:00 give (240 + 120) * 60 = 21600 s.
            val totalSec = (24 * 60 - lastEnded) * 60L + tomorrowOff.startMin * 60L
            val remainingSec = ((24 * 60L + tomorrowOff.startMin) * 60L - nowSec).coerceAtLeast(0L)
            val progress = (((nowSec - lastEnded * 60L).toFloat()) / totalSec.coerceAtLeast(1L))
                .coerceIn(0f, 1f)
            val offText = formatMinutes(tomorrowOff.startMin)
            return LivePowerStatus(
                mode = PowerMode.LIGHT_ON,
                remainingSeconds = remainingSec,
                progress = progress,
                nextChangeTime = offText,
                nextChangeLabel = "Завтра вимкнення о $offText",
                nextDurationLabel = "тривалість ${formatDurationHours(tomorrowOff.durationMinutes)}",
                currentSlotStartMin = lastEnded,
                currentSlotEndMin = 24 * 60
            )
        }

        // 4) Відключень більше не очікується. Відлік до 24:00.
        val totalSec = (24 * 60L * 60L - nowSec)
        // With no outages left, progress is measured from midnight, not from lastEnded.
        val progress = (nowSec.toFloat() / (24 * 60L * 60L)).coerceIn(0f, 1f)
        return LivePowerStatus(
            mode = PowerMode.LIGHT_ON,
            remainingSeconds = totalSec.coerceAtLeast(0L),
            progress = progress,
            nextChangeTime = "24:00",
            nextChangeLabel = "Сьогодні без відключень",
            nextDurationLabel = "до кінця доби",
            currentSlotStartMin = lastEnded,
            currentSlotEndMin = 24 * 60
        )
    }

    fun formatCountdownCompact(seconds: Long): String {
        // округлення вгору до цілої хвилини
        val totalMin = (seconds.coerceAtLeast(0L) + 59) / 60
        val h = totalMin / 60
        val m = totalMin % 60
        return when {
            h > 0 && m > 0 -> "${h}г ${m}хв"
            h > 0 -> "${h}г 00хв"
            else -> "${m}хв"
        }
    }

    fun formatCountdownFull(seconds: Long): String {
        val total = seconds.coerceAtLeast(0L)
        val h = total / 3600L
        val m = (total % 3600L) / 60L
        val s = total % 60L
        return "%02d:%02d:%02d".format(h, m, s)
    }

    fun formatDurationHours(minutes: Int): String {
        val h = minutes / 60
        val m = minutes % 60
        return when {
            h > 0 && m > 0 -> "${h}г ${m}хв"
            h > 0 -> "$h год"
            else -> "$m хв"
        }
    }

    /** Сирий час (хв від 00:00) → "ГГ:ХХ"; від 24*60 і більше → "24:00". */
    fun formatMinutes(minutes: Int): String {
        // An end time of 1440 or more, as an interval ending at midnight, is shown as "24:00"
        // rather than "00:00".
        if (minutes >= 24 * 60) return "24:00"
        val m = minutes.coerceAtLeast(0)
        return "%02d:%02d".format(m / 60, m % 60)
    }

    /** LocalDate → "ДД.ММ.РРРР". */
    fun formatDate(date: LocalDate): String = date.format(DD_MM_YYYY)

    /**
     * Маска по 48 півгодинах доби: true = у півгодинці є відключення (для стрічки).
     * Парціальний інтервал (напр. 01:00–01:15) вважаємо вимкненням усієї півгодинки.
     */
    fun halfHourOutageMask(schedule: DaySchedule?): BooleanArray {
        val zones = halfHourZoneMask(schedule)
        val mask = BooleanArray(48) { zones[it] > 0 }
        return mask
    }

    /**
     * Маска по 48 півгодинах доби з трьома значеннями:
     *   0 = без відключення,
     *   1 = початок інтервалу відключення,
     *   2 = продовження інтервалу.
     */
    fun halfHourZoneMask(schedule: DaySchedule?): IntArray {
        val zones = IntArray(48) { 0 }
        if (schedule == null) return zones
        for (iv in schedule.outageIntervals) {
            val from = (iv.startMin / 30).coerceIn(0, 47)
            // The end is rounded up to the next half hour so partial slots count as outage.
            // Example: 01:00–01:15 gives from = 2 and to = (75 + 29) / 30 = 3, which marks only
            // slot 2.
            val to = ((iv.endMin + 29) / 30).coerceIn(0, 48)
            for (i in from until to) {
                val isFull = (i == from)
                if (isFull) {
                    // An interval start always wins, even over a slot that an earlier interval
                    // already marked 2. Adjacent intervals therefore stay distinguishable.
                    zones[i] = 1 // початок інтервалу задаємо завжди
                } else if (zones[i] == 0) {
                    zones[i] = 2 // продовження не перетирає вже позначене
                }
            }
        }
        return zones
    }

    /** Поточний момент у Київській зоні. */
    fun nowKyiv(): LocalDateTime = LocalDateTime.now(KYIV_ZONE)

    /** Сьогоднішня дата в Київській зоні. */
    fun todayKyiv(): LocalDate = LocalDate.now(KYIV_ZONE)
}
