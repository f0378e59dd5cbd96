/*
 * Draws one of two dashboard pieces, chosen when the object is built: a horizontally scrolling row
 * of saved-address chips ending in an add chip, or a sheet that sums up one queue's schedule for
 * today and ends in a button. Each public constructor stores its arguments in the same untyped
 * fields together with a numeric tag. invoke branches on that tag and casts the fields back to the
 * types that constructor accepted. Colours come from LocalSvitloColors, times and durations are
 * formatted by ScheduleEngine, and queue labels come from AppConstants. Taps give haptic feedback
 * and then hand control to the callbacks or MutableState the caller passed in, so nothing here
 * keeps its own selection state.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine

/**
 * The fields are shared by both variants, so what each one holds depends on classId. With 0 they
 * hold the address list, the active SavedAddress and a no-argument click callback. With 1 they
 * hold a nullable DaySchedule, the queue string and a MutableState<Boolean>. The primary
 * constructor is private, so the casts in invoke only ever see the pairings set up by the two
 * constructors below.
 */
class DashboardScreenContent private constructor(
    private val classId: Int,
    private val addresses: Any?,
    private val activeAddress: Any?,
    private val haptic: HapticFeedback,
    private val onSelectAddress: Function1<*, Unit>,
    private val onAddAddressClick: Any?,
) {
    /**
     * Builds the schedule-sheet variant (classId 1). The schedule goes into the addresses slot and
     * the queue string goes into activeAddress. onSelectAddress receives that same queue string
     * when the button is pressed.
     */
    constructor(
        schedule: DaySchedule?,
        haptic: HapticFeedback,
        onSelectAddress: Function1<String, Unit>,
        activeAddress: String,
        onAddAddressClick: MutableState<Boolean>,
    ) : this(1, schedule, activeAddress, haptic, onSelectAddress, onAddAddressClick)

    /**
     * Builds the address-chip variant (classId 0). activeAddress is matched against the list by id
     * to decide which chip is highlighted.
     */
    constructor(
        addresses: List<SavedAddress>,
        activeAddress: SavedAddress,
        haptic: HapticFeedback,
        onSelectAddress: Function1<SavedAddress, Unit>,
        onAddAddressClick: Function0<Unit>,
    ) : this(0, addresses, activeAddress, haptic, onSelectAddress, onAddAddressClick)

    /**
     * The unchecked casts below rely on classId matching the constructor that filled the fields. A
     * mismatch cannot arise, because only the two public constructors call the private one.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Tag 0 draws the chips. Any other value, which in practice is only 1, draws the schedule
        // sheet.
        when (classId) {
            // Horizontally scrolling chips for the saved addresses, followed by an "add" chip
            0 -> {
                // The scroll state is remembered across recompositions, so the chip row keeps its
                // scroll offset when the active address changes.
                val scrollState: ScrollState = rememberScrollState()
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .horizontalScroll(scrollState),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Produces one chip per saved address, in list order, and adds no chips when
                    // the list is empty. The add chip after the loop is drawn in every case.
                    for (addr in addresses as List<SavedAddress>) {
                        // Chips are matched by id rather than by whole-object equality. A chip
                        // stays highlighted even if the active object's other fields differ from
                        // the list entry.
                        val isActive = addr.id == (activeAddress as SavedAddress).id
                        // Border and background animate over 200 ms toward the accent or card
                        // colours each time isActive flips, so switching address cross-fades both
                        // chips involved.
                        val chipBorder: Color by animateColorAsState(
                            targetValue = if (isActive) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border,
                            animationSpec = tween(200),
                            label = "chipBorder"
                        )
                        val chipBg: Color by animateColorAsState(
                            targetValue = if (isActive) LocalSvitloColors.current.CardElevated else LocalSvitloColors.current.Card,
                            animationSpec = tween(200),
                            label = "chipBg"
                        )
                        Surface(
                            onClick = {
                                // Selecting the already active address does nothing
                                if (!isActive) {
                                    // Haptic feedback fires only for a real change of address,
                                    // because the guard above skips the tap when the chip is
                                    // already active.
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    (onSelectAddress as (SavedAddress) -> Unit).invoke(addr)
                                }
                            },
                            shape = RoundedCornerShape(13.0.dp),
                            color = chipBg,
                            border = BorderStroke(1.0.dp, chipBorder)
                        ) {
                            Text(
                                text = addr.displayTitle,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                    // The trailing add chip always uses the inactive card and border colours and
                    // calls the no-argument callback after haptic feedback.
                    Surface(
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            (onAddAddressClick as Function0<Unit>).invoke()
                        },
                        shape = RoundedCornerShape(13.0.dp),
                        color = LocalSvitloColors.current.Card,
                        border = BorderStroke(1.0.dp, LocalSvitloColors.current.Border)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = null,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }
            }
            // Sheet with today's schedule for one queue
            else -> {
                // In this branch the fields hold the queue string and the nullable schedule passed
                // to the first public constructor.
                val queue = activeAddress as String
                val schedule = addresses as DaySchedule?
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 20.0.dp)
                        .padding(bottom = 24.0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            // The header line embeds the queue label from AppConstants.queueLabel
                            // for this queue.
                            Text(
                                text = "\u0427\u0435\u0440\u0433\u0430 ${AppConstants.queueLabel(queue)} \u00b7 \u0421\u044c\u043e\u0433\u043e\u0434\u043d\u0456",
                                color = LocalSvitloColors.current.TextPrimary,
                                fontSize = 19.0.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                            // The totals line appears whenever a schedule object exists, even if
                            // its status means the body below shows the not-yet-published message.
                            // It formats totalLightMinutes and totalOutageMinutes through
                            // formatDurationHours.
                            if (schedule != null) {
                                Text(
                                    text = "\u0417\u0456 \u0441\u0432\u0456\u0442\u043b\u043e\u043c: ${
                                        ScheduleEngine.formatDurationHours(
                                            schedule.totalLightMinutes
                                        )
                                    } \u00b7 \u0412\u0456\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044c: ${
                                        ScheduleEngine.formatDurationHours(
                                            schedule.totalOutageMinutes
                                        )
                                    }",
                                    color = LocalSvitloColors.current.TextMuted,
                                    fontSize = 12.0.sp
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // The body is chosen in order. A missing schedule or status
                    // "WaitingForSchedule" shows a plain message. "EmergencyShutdowns" shows an
                    // accent-coloured warning. An empty outage list shows the green check row.
                    // Only otherwise are the bar and interval list drawn, so an emergency status
                    // hides intervals even when some are present.
                    if (schedule == null || schedule.status == "WaitingForSchedule") {
                        Text(
                            text = "\u0413\u0440\u0430\u0444\u0456\u043a \u0449\u0435 \u043d\u0435 \u043e\u043f\u0443\u0431\u043b\u0456\u043a\u043e\u0432\u0430\u043d\u043e.",
                            color = LocalSvitloColors.current.TextSecondary,
                            fontSize = 14.0.sp
                        )
                    } else if (schedule.status == "EmergencyShutdowns") {
                        // The warning uses the accent colour so it stands out from the muted
                        // waiting message above.
                        Text(
                            text = "⚠️ Екстрені відключення. Стабілізаційні графіки тимчасово не діють.",
                            color = LocalSvitloColors.current.Accent,
                            fontSize = 14.0.sp
                        )
                    } else if (schedule.outageIntervals.isEmpty()) {
                        // Shown only when the status is neither waiting nor emergency and there
                        // are no outage intervals.
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Filled.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = LocalSvitloColors.current.GreenBright
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = "Сьогодні відключень не заплановано!",
                                color = LocalSvitloColors.current.GreenBright,
                                fontSize = 14.0.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // The colour is read here, outside the Canvas, because the draw lambda is
                        // not a composable context and cannot read LocalSvitloColors.
                        val borderColor: Color = LocalSvitloColors.current.Green
                        // Maps the whole day, 1440 minutes, onto the bar width and paints green
                        // only the gaps between outages, so outage time is left unpainted.
                        // lightStart marks where the next lit stretch begins. The walk expects
                        // intervals in ascending startMin order. Out of order, an earlier outage
                        // falls inside a green stretch that has already been drawn.
                        Canvas(
                            modifier = Modifier.fillMaxWidth().height(16.0.dp),
                            onDraw = {
                                // Day bar: the minutes with power are painted green
                                val minutesPerDay = 24 * 60
                                val minuteWidth = size.width / minutesPerDay
                                var lightStart = 0
                                for (slot in schedule.outageIntervals) {
                                    // Paints the gap only if it has positive length. Example: with
                                    // outages 60–120 and 100–180, the first slot paints 0–60. The
                                    // second slot starts at 100, which is before lightStart 120,
                                    // so nothing is painted.
                                    if (slot.startMin > lightStart) {
                                        drawRect(
                                            borderColor,
                                            Offset(lightStart * minuteWidth, 0f),
                                            Size((slot.startMin - lightStart) * minuteWidth, size.height)
                                        )
                                    }
                                    // maxOf keeps lightStart from moving backwards when an outage
                                    // ends inside an earlier one. Example: 60–300 followed by
                                    // 100–200 leaves lightStart at 300 rather than 200, which
                                    // merges overlapping outages.
                                    lightStart = maxOf(lightStart, slot.endMin)
                                }
                                if (lightStart < minutesPerDay) {
                                    drawRect(
                                        borderColor,
                                        Offset(lightStart * minuteWidth, 0f),
                                        Size((minutesPerDay - lightStart) * minuteWidth, size.height)
                                    )
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.spacedBy(7.0.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Lists the intervals in their stored order, one row per outage,
                            // without the merging the bar applies. Overlapping outages therefore
                            // appear as separate rows.
                            for (element in schedule.outageIntervals) {
                                // The rounded clip comes before the rectangular background, so the
                                // background is cut to 11 dp corners. The padding after it applies
                                // inside the coloured area.
                                Row(
                                    modifier = Modifier.fillMaxWidth()
                                        .clip(RoundedCornerShape(11.0.dp))
                                        .background(
                                            LocalSvitloColors.current.CardElevated,
                                            RectangleShape
                                        )
                                        .padding(horizontal = 13.0.dp, vertical = 10.0.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The start and end minute counts are formatted by
                                    // ScheduleEngine.formatMinutes in a monospace font, so times
                                    // line up from row to row.
                                    Text(
                                        text = "${ScheduleEngine.formatMinutes(element.startMin)} — ${
                                            ScheduleEngine.formatMinutes(
                                                element.endMin
                                            )
                                        }",
                                        color = LocalSvitloColors.current.TextPrimary,
                                        fontSize = 14.5.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = FontFamily.Monospace
                                    )
                                    // The duration comes from the interval's own durationMinutes,
                                    // not from subtracting start from end here.
                                    Text(
                                        text = ScheduleEngine.formatDurationHours(element.durationMinutes),
                                        color = LocalSvitloColors.current.TextSecondary,
                                        fontSize = 12.5.sp
                                    )
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(18.dp))
                    // The button is drawn in every body case, including waiting and emergency. It
                    // gives haptic feedback, writes false to the caller's MutableState, and then
                    // passes the queue string to onSelectAddress. That order means the caller sees
                    // the flag cleared by the time its callback runs.
                    Button(
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            (onAddAddressClick as MutableState<Boolean>).value = false
                            (onSelectAddress as (String) -> Unit).invoke(queue)
                        },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 50.0.dp),
                        shape = RoundedCornerShape(14.0.dp),
                        contentPadding = ButtonDefaults.ContentPadding,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LocalSvitloColors.current.Accent,
                            contentColor = LocalSvitloColors.current.OnAccent
                        )
                    ) {
                        // The button text reuses the queue label from the header, so both always
                        // name the same queue.
                        Text(
                            text = "\u0427\u0435\u0440\u0433\u0430 ${AppConstants.queueLabel(queue)}",
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
