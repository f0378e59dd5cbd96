/*
 * Immutable snapshot of the current power mode, with its countdown, progress and labels for the
 * next change.
 */
package com.ixrozo.app.data

/**
 * Both yellow-zone fields have defaults, so callers may leave them out.
 */
data class LivePowerStatus(
    val mode: PowerMode,
    val remainingSeconds: Long,
    val progress: Float,
    val nextChangeTime: String,
    val nextChangeLabel: String,
    val nextDurationLabel: String,
    // Межі поточного сегмента у хвилинах.
    val currentSlotStartMin: Int,
    val currentSlotEndMin: Int,
    val isYellowZone: Boolean = false,
    val yellowUntilTime: String = ""
)
