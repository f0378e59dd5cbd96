/*
 * Describes a slot between two minute marks, flagged as an outage or not.
 */
package com.ixrozo.app.data

data class TimeSlot(
    val startMin: Int,
    val endMin: Int,
    val isOutage: Boolean,
) {
    /**
     * A reversed range gives zero rather than a negative value, e.g. start 600 and end 540 give 0.
     */
    val durationMinutes: Int get() = (endMin - startMin).coerceAtLeast(0)
}
