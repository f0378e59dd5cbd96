/*
 * Composes the schedule view for one DaySchedule when invoked with a ComposerImpl: variant 0 gives
 * InteractiveTimeline24hBar, any other variant ScheduleClockDial24h, both with the same arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl

import com.ixrozo.app.data.DaySchedule


/**
 * Names differ from the targets: dayFlag is passed as showNow, selectedMin as nowMin and onSelect
 * as onSelectMin.
 */
class DashboardTimelineContent(
    val schedule: DaySchedule,
    val dayFlag: Boolean,
    val selectedMin: Int,
    val hour: Int?,
    val onSelect: Function1<Any?, Any?>,
    val changedFlags: Int,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        changed as Int
        // Built once before the branch since both targets take the same $changed value,
        // changedFlags with bit 0 set.
        val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        when (variant) {
            0 -> DashboardParts.InteractiveTimeline24hBar(
                schedule = schedule,
                showNow = dayFlag,
                nowMin = selectedMin,
                hour = hour,
                onSelectMin = onSelect,
                composer = impl,
                `$changed` = updateChangedFlags,
            )
            else -> DashboardParts.ScheduleClockDial24h(
                schedule = schedule,
                showNow = dayFlag,
                nowMin = selectedMin,
                hour = hour,
                onSelectMin = onSelect,
                composer = impl,
                `$changed` = updateChangedFlags,
            )
        }
        return Unit
    }
}
