// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Stores the arguments of one ActionIconButton call so the Compose runtime can run it again.
 */
class ActionIconButtonRestartContent(
    val onClick: Function0<Unit>,
    val enabled: Boolean,
    val content: Function2<Composer, Int, Unit>,
    val changed: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The force word is ignored. The saved changed flags, with bit 0 set, pass through
        // updateChangedFlags, and defaults stays as given.
        ActionIconButton(onClick, enabled, content, composer, updateChangedFlags(changed or 1), defaults)
    }
}
