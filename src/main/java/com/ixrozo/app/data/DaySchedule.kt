/*
 * Holds one day's schedule and recomputes its views from the slots on every access.
 * outageIntervals merges the outage slots, and the other getters build on it to fill the 0–1440
 * minute day and to total minutes.
 */
package com.ixrozo.app.data

data class DaySchedule(
    val dateStr: String,
    val isoDate: String,
    val status: String,
    val slots: List<TimeSlot>,
    val available: List<TimeSlot> = emptyList()
) {
    /**
     * Keeps only outage slots of positive length, sorts them by start, then merges overlapping or
     * touching ones; e.g. 60–120 and 120–180 become 60–180.
     */
    val outageIntervals: List<TimeSlot> get() {
        val filtered = slots.filter { it.isOutage && it.endMin > it.startMin }
        val sorted = filtered.sortedBy { it.startMin }
        if (sorted.isEmpty()) return emptyList()
        
        val merged = mutableListOf<TimeSlot>()
        merged.add(sorted.first())
        
        for (i in 1 until sorted.size) {
            val last = merged.last()
            val current = sorted[i]
            if (current.startMin <= last.endMin) {
                // maxOf stops a slot nested inside the previous one, such as 90–100 within 60–180,
                // from cutting the merged end back.
                merged[merged.lastIndex] = last.copy(endMin = maxOf(last.endMin, current.endMin))
            } else {
                merged.add(current)
            }
        }
        return merged
    }

    /**
     * Walks the merged outages in order and adds non-outage gaps before, between and after them;
     * with no outages the whole day is one 0–1440 light slot.
     */
    val chronologicalIntervals: List<TimeSlot> get() {
        val outages = outageIntervals
        if (outages.isEmpty()) return listOf(TimeSlot(0, 24 * 60, isOutage = false))
        
        val result = mutableListOf<TimeSlot>()
        var currentMin = 0
        
        for (interval in outages) {
            if (interval.startMin > currentMin) {
                result.add(TimeSlot(currentMin, interval.startMin, isOutage = false))
            }
            result.add(interval)
            currentMin = maxOf(currentMin, interval.endMin)
        }
        
        if (currentMin < 24 * 60) {
            result.add(TimeSlot(currentMin, 24 * 60, isOutage = false))
        }
        return result
    }
    val lightIntervals: List<TimeSlot> get() {
        // Explicit available slots take priority when present, with empty ones dropped and the
        // rest sorted; otherwise light is derived as the gaps around merged outages.
        if (available.isNotEmpty()) {
            return available.filter { it.endMin > it.startMin }.sortedBy { it.startMin }
        }
        val result = mutableListOf<TimeSlot>()
        var currentMin = 0
        val outages = outageIntervals
        
        for (interval in outages) {
            if (interval.startMin > currentMin) {
                result.add(TimeSlot(currentMin, interval.startMin, isOutage = false))
            }
            currentMin = maxOf(currentMin, interval.endMin)
        }
        
        if (currentMin < 24 * 60) {
            result.add(TimeSlot(currentMin, 24 * 60, isOutage = false))
        }
        return result
    }
    val totalOutageMinutes: Int
        get() = outageIntervals.sumOf { it.durationMinutes }

    /**
     * Clamped so the result stays within 0..1440 even if merged outages extend past the day.
     */
    val totalLightMinutes: Int
        get() = (24 * 60 - totalOutageMinutes).coerceIn(0, 24 * 60)
}
