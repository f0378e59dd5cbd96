// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Holds the arguments of one SummaryBadge call so they can be replayed as a function of (Composer,
 * Int), with changed holding the flag word of the original call.
 */
class SummaryBadgeContent(
    val label: String,
    val detail: String?,
    val color: Color,
    val background: Color,
    val border: Color,
    val modifier: Modifier,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The force argument is ignored; changed gets its lowest bit set, which Compose reads as a
        // force flag, so the replayed badge does not skip itself.
        SummaryBadge(label, detail, color, background, border, modifier, composer, updateChangedFlags(changed or 1))
    }
}
