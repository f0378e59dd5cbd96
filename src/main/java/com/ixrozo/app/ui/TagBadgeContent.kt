// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

/**
 * Re-runs TagBadge with the captured text and colours.
 */
class TagBadgeContent(
    val text: String,
    val color: Color,
    val background: Color,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Setting bit 0 forces TagBadge to recompose even if no argument reports a change.
        TagBadge(text, color, background, composer, updateChangedFlags(changed or 1))
    }
}
