/*
 * Draws two dashboard pieces from shared MutableState: a tappable card about one inspected clock
 * hour of a day's schedule, and a row of single-choice pills. The card reads the hour from
 * inspectedHour and checks whether any outage interval of the day touches it. That check sets both
 * the red or green colors and the status text. Tapping the card writes null back, which makes the
 * next composition draw nothing. The pills compare each label with selected and write the tapped
 * label into it.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.ScheduleEngine

@Composable
internal fun AnimatedVisibilityScope.InspectedHourCard(
    inspectedHour: MutableState<Int?>,
    day: DaySchedule,
) {
    // A null hour means nothing is inspected, so the card composes nothing at all.
    val ih = inspectedHour.value ?: return
    // Bounds are minutes from midnight: hour 14 covers 840 up to 900.
    val segStart = ih * 60
    val segEnd = (ih + 1) * 60
    // First outage interval that overlaps the inspected hour
    val slot = day.outageIntervals.firstOrNull {
        // Strict comparisons keep touching edges from counting. An interval 870–960 overlaps hour
        // 14, but one ending exactly at 840 does not. When several overlap, only the first in list
        // order is used.
        it.startMin < segEnd && it.endMin > segStart
    }
    val isUnlit = slot != null
    val c = LocalSvitloColors.current
    val cardBg = if (isUnlit) c.RedSoft else c.GreenSoft
    val cardBorder = if (isUnlit) c.RedBorder else c.GreenBorder
    val headColor = if (isUnlit) c.RedBright else c.GreenBright
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(cardBg, RectangleShape)
            .border(1.dp, cardBorder, RoundedCornerShape(10.dp))
            .clickable { inspectedHour.value = null }
            .padding(horizontal = 11.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val status = if (isUnlit) "Відключення" else "Є світло"
        // Hour 23 prints as 23:00 – 24:00, because the end is always ih + 1 formatted with two
        // digits.
        Text(
            "%02d:00 – %02d:00 · %s".format(ih, ih + 1, status),
            color = headColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        // The exact range is shown only for an outage. It is the whole interval, so with 870–960
        // it runs past the end of hour 14.
        if (slot != null) {
            Text(
                "${ScheduleEngine.formatMinutes(slot.startMin)}–${ScheduleEngine.formatMinutes(slot.endMin)}",
                color = LocalSvitloColors.current.TextSecondary,
                fontSize = 11.5.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.OptionPills(
    options: List<String>,
    selected: MutableState<String>,
) {
    for (label in options) {
        // Equality is by label text, so two equal labels in options would both look selected.
        val isSelected = selected.value == label
        val c = LocalSvitloColors.current
        Surface(
            onClick = { selected.value = label },
            shape = RoundedCornerShape(10.dp),
            color = if (isSelected) c.Accent else c.Bg,
            border = BorderStroke(1.dp, if (isSelected) c.Accent else c.Border),
        ) {
            Text(
                label,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (isSelected) c.Bg else c.TextPrimary,
                fontSize = 12.sp,
            )
        }
    }
}
