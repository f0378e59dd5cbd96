/*
 * Copies one address's day schedule to the clipboard as plain text, after a long-press haptic
 * pulse, and confirms with a short toast. The text starts with a title line and then a header.
 * When isOutageCard is set, the header uses baseDateLabel rather than the schedule's date. After
 * the header comes either a no-outages note or one line per interval, in the order that
 * chronologicalIntervals gives.
 */
package com.ixrozo.app.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine

internal class ShareScheduleAction(
    private val feedback: HapticFeedback,
    private val address: SavedAddress,
    private val schedule: DaySchedule,
    private val isOutageCard: Boolean,
    private val baseDateLabel: String,
    private val manager: ClipboardManager,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        val text = buildString {
            append("Світло Дніпро · ${address.displayTitle} (Черга ${AppConstants.queueLabel(address.queueKey)})\n")
            if (isOutageCard) {
                append("Графік до екстрених ($baseDateLabel) — зараз не діє:\n")
            } else {
                append("Графік на ${schedule.dateStr}:\n")
            }
            // Emptiness is judged on outageIntervals, but the lines themselves come from
            // chronologicalIntervals.
            if (schedule.outageIntervals.isEmpty()) {
                append("Відключень не заплановано")
            } else {
                schedule.chronologicalIntervals.forEach { iv ->
                    val status = if (iv.isOutage) "🔴 Немає" else "🟢 Є світло"
                    // Each line gives status, start–end times and duration, all formatted by
                    // ScheduleEngine.
                    append("$status: ${ScheduleEngine.formatMinutes(iv.startMin)}–${ScheduleEngine.formatMinutes(iv.endMin)} (${ScheduleEngine.formatDurationHours(iv.durationMinutes)})\n")
                }
            }
        }
        // trim drops the newline left after the last interval line.
        manager.setText(AnnotatedString(text.trim()))
        Toast.makeText(context, "Графік скопійовано", Toast.LENGTH_SHORT).show()
    }
}
