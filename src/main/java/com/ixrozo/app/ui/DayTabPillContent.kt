/*
 * Composes one DayTabPill from a stored label, selection and highlight state, click callback and
 * modifier each time it is invoked with a ComposerImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier


class DayTabPillContent(
    val label: String,
    val selected: Boolean,
    val highlighted: Boolean,
    val onClick: Function0<Unit>,
    val modifier: Modifier,
    val changedFlags: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        changed as Int
        // The pill's $changed argument is changedFlags with bit 0 set, passed through
        // updateChangedFlags.
        val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        val s = label
        val function = onClick
        val mod = modifier
        DashboardParts.DayTabPill(
            label = s,
            selected = selected,
            highlighted = highlighted,
            onClick = function,
            modifier = mod,
            composer = impl,
            `$changed` = updateChangedFlags,
        )
        return Unit
    }
}
