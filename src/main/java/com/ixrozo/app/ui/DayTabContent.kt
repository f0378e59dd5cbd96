/*
 * A single lazy-list item that shows one day's outage schedule card, picked by a shared
 * selected-tab state and cross-faded whenever that state changes. The caller owns selectedDayTab,
 * and reading its intValue inside invoke makes this item recompose and animate when the caller
 * changes it. Every other value is passed straight through to DayScheduleCard, and the format,
 * light-interval and pre-emergency callbacks are only forwarded here, never handled.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import java.time.LocalDateTime

// 0 = Сьогодні, 1 = Завтра.
internal class DayTabContent(
    private val selectedDayTab: MutableIntState,
    private val schedule: QueueSchedule?,
    private val activeAddress: SavedAddress,
    private val nowKyiv: LocalDateTime,
    private val scheduleFormat: String,
    private val onChangeScheduleFormat: (String) -> Unit,
    private val showLightIntervals: Boolean,
    private val onToggleShowLightIntervals: (Boolean) -> Unit,
    private val isOfficialEmergency: Boolean,
    private val preEmergencyDate: String,
    private val preEmergencyActive: Boolean,
    private val onTogglePreEmergency: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    public override operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The content lambda receives each state AnimatedContent is displaying, not the live
        // value, so during the fade both the outgoing and incoming day are built from their own
        // tab number.
        AnimatedContent(
            targetState = selectedDayTab.intValue,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "daySwitchAnim",
        ) { tab ->
            val dayData = if (tab == 0)
                // Any tab other than 0 selects tomorrow, and a null schedule gives null data for
                // both tabs, which DayScheduleCard receives unchanged.
                schedule?.today
            else
                schedule?.tomorrow
            val isToday = (tab == 0)
            // Доаварійний графік можна перемикати лише для сьогодні,
            // коли діють офіційні аварійні відключення і дата відома.
            val isPreEmergencyDay = (tab == 0) && isOfficialEmergency && preEmergencyDate.isNotBlank()
            DayScheduleCard(
                activeAddress = activeAddress,
                data = dayData,
                isToday = isToday,
                nowKyiv = nowKyiv,
                scheduleFormat = scheduleFormat,
                onChangeFormat = onChangeScheduleFormat,
                showLightIntervals = showLightIntervals,
                onToggleShowLight = onToggleShowLightIntervals,
                isPreEmergencyDay = isPreEmergencyDay,
                preEmergencyShown = preEmergencyActive,
                preEmergencyDate = preEmergencyDate,
                onTogglePreEmergency = onTogglePreEmergency,
            )
        }
    }
}
