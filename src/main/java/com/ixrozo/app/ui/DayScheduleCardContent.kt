// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.time.LocalDate

/**
 * Re-runs DayScheduleCard with the captured arguments. Its twelve parameters need two flag words,
 * at ten parameters of three bits each per Int.
 */
class DayScheduleCardContent(
    val address: com.ixrozo.app.data.SavedAddress,
    val schedule: com.ixrozo.app.data.DaySchedule?,
    val isToday: Boolean,
    val now: java.time.LocalDateTime,
    val label: String,
    val onSlotClick: Function1<String, Unit>,
    val isEditable: Boolean,
    val onEdit: Function1<Boolean, Unit>,
    val isExpanded: Boolean,
    val isActive: Boolean,
    val note: String?,
    val onDismiss: Function0<Unit>,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Only the first word gets bit 0, the force bit. The second word carries parameter bits
        // alone, so it is only normalised.
        DayScheduleCard(address, schedule, isToday, now, label, onSlotClick, isEditable, onEdit, isExpanded, isActive, note, onDismiss, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1))
    }
}
