// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Holds one call's arguments, so that invoking this object with a composer reruns
 * ChronoIntervalRow with those same values.
 */
class ChronoIntervalRowContent(
    val slot: com.ixrozo.app.data.TimeSlot,
    val isCurrent: Boolean,
    val isYellow: Boolean,
    val isPast: Boolean,
    val isNext: Boolean,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is ignored; or 1 sets the low bit of the stored flags, which marks
        // the rerun as forced.
        ChronoIntervalRow(slot, isCurrent, isYellow, isPast, isNext, composer, updateChangedFlags(changed or 1))
    }
}
