// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restart content for two chip composables: classId 0 recomposes CompactSegmentChip and any other
 * value recomposes FilterPill, with the same stored text, selected flag and onClick.
 */
class SelectableChipContent(
    val text: String,
    val selected: Boolean,
    val onClick: Function0<Unit>,
    val changed: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            // The force argument is not read. Instead, the stored changed flags get bit 0 set
            // before updateChangedFlags.
            0 -> CompactSegmentChip(text, selected, onClick, composer, updateChangedFlags(changed or 1))
            else -> FilterPill(text, selected, onClick, composer, updateChangedFlags(changed or 1))
        }
    }
}
