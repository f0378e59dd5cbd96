/*
 * Draws the dashboard's day schedule on a Compose DrawScope in one of two shapes: a horizontal bar
 * spanning 1,440 minutes (variant 0, from a TimeSlot list) or a ring of 48 half-hour arcs (variant
 * 1, from an IntArray of per-segment states). The object acts as a Function1 whose invoke casts
 * its argument to DrawScope and switches on variant. Both shapes read animatable.value to reveal
 * the schedule progressively, set apart the selected hour, and, when showNow is set, mark nowMin
 * with a halo whose alpha and size follow pulse.value.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.ixrozo.app.data.TimeSlot

import kotlin.jvm.functions.Function1
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

/**
 * Private so that variant always matches the runtime type of items, which invoke casts without
 * checking: the slot constructor fixes variant 0 with a List<TimeSlot>, the IntArray constructor
 * (note its different parameter order) fixes variant 1.
 */
class DashboardCanvasDraw private constructor(
    val variant: Int,
    val animatable: Animatable<Float, *>,
    val palette: SvitloPalette,
    val items: Any?,
    val hour: Int?,
    val showNow: Boolean,
    val nowMin: Int,
    val pulse: InfiniteTransition.TransitionAnimationState<Float, *>,
) : Function1<Any?, Any?> {

    constructor(
        animatable: Animatable<Float, *>,
        palette: SvitloPalette,
        slots: List<TimeSlot>,
        hour: Int?,
        showNow: Boolean,
        nowMin: Int,
        pulse: InfiniteTransition.TransitionAnimationState<Float, *>,
    ) : this(0, animatable, palette, slots, hour, showNow, nowMin, pulse)

    constructor(
        animatable: Animatable<Float, *>,
        hour: Int?,
        ints: IntArray,
        palette: SvitloPalette,
        showNow: Boolean,
        nowMin: Int,
        pulse: InfiniteTransition.TransitionAnimationState<Float, *>,
    ) : this(1, animatable, palette, ints, hour, showNow, nowMin, pulse)

    override fun invoke(target: Any?): Any? {
        when (variant) {
            // Variant 0 draws the horizontal 24-hour bar, the other variant the 24-hour clock dial.
            0 -> {
                val scope = target as DrawScope
                // Top offset of the bar; with the 14 subtracted from the height below, it leaves
                // equal margins of 7 above and below, which the hour outline and now line use to
                // overhang the bar.
                val barRadius = scope.toPx_0680j_4(7f)
                val barHeight = Size.getHeight_impl(scope.getSize_NH_jbRc()) - scope.toPx_0680j_4(14f)
                val corner = CornerRadius(barHeight / 2f, barHeight / 2f)
                // Reveal edge: with width 400 and animatable.value 0.25, the fill and every slot
                // part clipped to it stop at x = 100.
                val progressWidth = Size.getWidth_impl(scope.getSize_NH_jbRc()) * animatable.value
                scope.drawRoundRect(
                    color = palette.CardSubtle,
                    topLeft = Offset(0f, barRadius),
                    size = Size(Size.getWidth_impl(scope.getSize_NH_jbRc()), barHeight),
                    cornerRadius = corner,
                )
                if (progressWidth > 1f) {
                    scope.drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color(ColorKt.Color(4283096704L)), Color(ColorKt.Color(4279673674L)))),
                        topLeft = Offset(0f, barRadius),
                        size = Size(progressWidth, barHeight),
                        cornerRadius = corner,
                    )
                }
                // Each slot is split in two: its first 30 minutes in one gradient, the rest in
                // another. With width 1,440 and a slot of 600 to 720, the parts span x 600 to 630
                // and 630 to 720; with the reveal at 650 they end at 630 and 650.
                for (segment in items as List<TimeSlot>) {
                    // Clamping to 0 to 1,440 keeps x on the bar for minutes outside a single day.
                    val startMin = segment.startMin.coerceIn(0, 1_440)
                    val endMin = segment.endMin.coerceIn(0, 1_440)
                    // For a slot shorter than 30 minutes the first part covers all of it, and the
                    // second is skipped because expectedEndX can then never exceed endX.
                    val endPreviewMin = minOf(startMin + 30, endMin)
                    val startX = Size.getWidth_impl(scope.getSize_NH_jbRc()) * (startMin.toFloat() / 1_440f)
                    val previewEndX = (Size.getWidth_impl(scope.getSize_NH_jbRc()) * (endPreviewMin.toFloat() / 1_440f))
                        .coerceAtMost(progressWidth)
                    // Testing after clipping hides parts the reveal has not reached; a drawn part
                    // is at least 3 wide so very short slots stay visible.
                    if (previewEndX > startX) {
                        scope.drawRoundRect(
                            brush = Brush.verticalGradient(listOf(Color(ColorKt.Color(4294626325L)), Color(ColorKt.Color(4292441862L)))),
                            topLeft = Offset(startX, barRadius),
                            size = Size((previewEndX - startX).coerceAtLeast(scope.toPx_0680j_4(3f)), barHeight),
                            cornerRadius = CornerRadius(scope.toPx_0680j_4(5f), scope.toPx_0680j_4(5f)),
                        )
                    }
                    val endX = Size.getWidth_impl(scope.getSize_NH_jbRc()) * (endPreviewMin.toFloat() / 1_440f)
                    val expectedEndX = (Size.getWidth_impl(scope.getSize_NH_jbRc()) * (endMin.toFloat() / 1_440f))
                        .coerceAtMost(progressWidth)
                    if (expectedEndX > endX) {
                        scope.drawRoundRect(
                            brush = Brush.verticalGradient(listOf(Color(ColorKt.Color(4293870660L)), Color(ColorKt.Color(4290321436L)))),
                            topLeft = Offset(endX, barRadius),
                            size = Size((expectedEndX - endX).coerceAtLeast(scope.toPx_0680j_4(3f)), barHeight),
                            cornerRadius = CornerRadius(scope.toPx_0680j_4(5f), scope.toPx_0680j_4(5f)),
                        )
                    }
                }
                // Gloss over the slots: covers the top 52% of the bar and fades from white at 0.24
                // alpha to transparent over that height.
                scope.drawRoundRect(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color(Color.copy_wmQWz5c(0.24f, Color.White)),
                            Color(Color.Transparent),
                        ),
                        barRadius,
                        barRadius + (barHeight * 0.52f),
                    ),
                    topLeft = Offset(0f, barRadius),
                    size = Size(
                        Size.getWidth_impl(scope.getSize_NH_jbRc()),
                        barHeight * 0.52f
                    ),
                    cornerRadius = corner,
                )
                // Quarter-day dividers drawn after the slots so they cut through them; on a width
                // of 480 they fall at x = 120, 240 and 360.
                for (slotHour in listOf(6, 12, 18)) {
                    val x = Size.getWidth_impl(scope.getSize_NH_jbRc()) * (slotHour.toFloat() / 24f)
                    scope.drawLine(
                        color = Color.copy_wmQWz5c(0.7f, palette.Card),
                        start = Offset(x, barRadius),
                        end = Offset(x, barRadius + barHeight),
                        strokeWidth = scope.toPx_0680j_4(1.5f),
                    )
                }
                // A null hour draws nothing; otherwise an outline one twenty-fourth of the width
                // wide starts at hour/24 of the width and overhangs the bar by 2 above and below.
                val hourMarkerX = hour?.let { Size.getWidth_impl(scope.getSize_NH_jbRc()) * (it / 24f) }
                if (hourMarkerX != null) {
                    scope.drawRoundRect(
                        color = Color.copy_wmQWz5c(0.55f, palette.TextPrimary),
                        topLeft = Offset(hourMarkerX, barRadius - scope.toPx_0680j_4(2f)),
                        size = Size(
                            Size.getWidth_impl(scope.getSize_NH_jbRc()) / 24f,
                            barHeight + scope.toPx_0680j_4(4f)
                        ),
                        cornerRadius = CornerRadius(scope.toPx_0680j_4(5f), scope.toPx_0680j_4(5f)),
                        style = Stroke(scope.toPx_0680j_4(1.6f)),
                    )
                }
                if (showNow) {
                    // nowRawX places the thin line, clamped only so its 3-wide body stays on the
                    // canvas, while nowX is pulled 6 in from each edge so the dot of radius 4.8
                    // stays whole at 00:00 and 24:00.
                    val nowRawX = Size.getWidth_impl(scope.getSize_NH_jbRc()) *
                        ((nowMin.coerceIn(0, 1_440)).toFloat() / 1_440f)
                    val nowX = nowRawX
                        .coerceIn(
                            scope.toPx_0680j_4(6f),
                            Size.getWidth_impl(scope.getSize_NH_jbRc()) - scope.toPx_0680j_4(6f)
                        )
                    val lineCenterY = Size.getHeight_impl(scope.getSize_NH_jbRc()) / 2f
                    // Drawn in the order halo, line, dot so the dot ends on top; the halo's alpha
                    // is 0.35 × pulse.value and its radius 8 + 3 × pulse.value.
                    scope.drawCircle(
                        Color.copy_wmQWz5c(0.35f * pulse.value, palette.Accent),
                        scope.toPx_0680j_4(8f) + (scope.toPx_0680j_4(3f) * pulse.value),
                        Offset(nowX, lineCenterY),
                    )
                    scope.drawRoundRect(
                        color = if (palette.isDark) Color.White else palette.TextPrimary,
                        topLeft = Offset(
                            (nowRawX - scope.toPx_0680j_4(1.5f)).coerceIn(
                                0f,
                                Size.getWidth_impl(scope.getSize_NH_jbRc()) - scope.toPx_0680j_4(3f)
                            ),
                            scope.toPx_0680j_4(2f),
                        ),
                        size = Size(
                            scope.toPx_0680j_4(3f),
                            Size.getHeight_impl(scope.getSize_NH_jbRc()) - scope.toPx_0680j_4(4f),
                        ),
                        cornerRadius = CornerRadius(scope.toPx_0680j_4(2f), scope.toPx_0680j_4(2f)),
                    )
                    scope.drawCircle(
                        color = palette.Accent,
                        radius = scope.toPx_0680j_4(4.8f),
                        center = Offset(
                            nowX,
                            lineCenterY
                        ),
                    )
                }
            }
            else -> {
                val scope = target as DrawScope
                val strokeWidth = scope.toPx_0680j_4(19f)
                // Half the stroke plus 6 keeps the whole stroke, which straddles the arc path, 6
                // inside the canvas edge.
                val inset = strokeWidth / 2f + scope.toPx_0680j_4(6f)
                val arcSize = Size(
                    Size.getWidth_impl(scope.getSize_NH_jbRc()) - inset * 2f,
                    Size.getHeight_impl(scope.getSize_NH_jbRc()) - inset * 2f,
                )
                val topLeft = Offset(inset, inset)
                val centerX = Size.getWidth_impl(scope.getSize_NH_jbRc()) / 2f
                val centerY = Size.getHeight_impl(scope.getSize_NH_jbRc()) / 2f
                // Radius of the stroke's centre line, taken from the arc width; the now marker is
                // placed on it.
                val radius = Size.getWidth_impl(arcSize) / 2f
                // 48 half-hour segments, revealed progressively by the animation.
                val visibleSlots = (animatable.value * 48).toInt().coerceIn(0, 48)
                // Each segment owns 7.5°, starts 0.6° in and sweeps 6.3°, so neighbours are
                // separated by 1.2°.
                val stepDegrees = 360f / 48f
                val gapDegrees = 0.6f
                var index = 0
                // An animation value of 0.5 gives 24 segments, the first 12 hours clockwise from
                // the top.
                while (index < visibleSlots) {
                    // drawArc measures 0° to the right, growing clockwise, so -90° puts segment 0
                    // (00:00 to 00:30) at the top.
                    val startAngle = -90f + (index * stepDegrees)
                    // Two segments per hour: indices 14 and 15 are hour 7, and both are drawn 4
                    // wider when hour is 7.
                    val hourIndex = index / 2
                    val isActiveHourSlot = hour == hourIndex
                    // items must hold at least 48 entries once the animation completes; 2 and 1
                    // pick fixed colours, any other value palette.Green.
                    val color = when ((items as IntArray)[index]) {
                        2 -> ColorKt.Color(4292617766L)
                        1 -> ColorKt.Color(4293571336L)
                        else -> palette.Green
                    }
                    // Butt caps end each stroke exactly at its sweep, so cap overhang does not
                    // cover the gaps.
                    scope.drawArc(
                        color = color,
                        startAngle = startAngle + gapDegrees,
                        sweepAngle = 6.3f,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = Stroke(
                            if (isActiveHourSlot) strokeWidth + scope.toPx_0680j_4(4f) else strokeWidth,
                            cap = StrokeCap.Butt,
                        ),
                    )
                    index += 1
                }
                if (showNow) {
                    // Same clockwise-from-top mapping as the arcs: nowMin 360 gives 0°, placing
                    // the marker at (centerX + radius, centerY); screen y grows downward, so
                    // rising angles move it clockwise.
                    val markerAngle = Math.toRadians(
                        -90.0 + ((nowMin.coerceIn(0, 1_440)) / 1_440.0) * 360.0
                    )
                    val markerX = (cos(markerAngle) * radius + centerX).toFloat()
                    val markerY = (sin(markerAngle) * radius + centerY).toFloat()
                    // Halo, then a 7-radius disc in white or TextPrimary, then a 4.5 accent dot,
                    // so the marker reads as a ring around a dot.
                    scope.drawCircle(
                        Color.copy_wmQWz5c(0.35f * pulse.value, palette.Accent),
                        scope.toPx_0680j_4(10f) + (scope.toPx_0680j_4(3f) * pulse.value),
                        Offset(markerX, markerY),
                    )
                    scope.drawCircle(
                        if (palette.isDark) Color.White else palette.TextPrimary,
                        scope.toPx_0680j_4(7f),
                        Offset(markerX, markerY),
                    )
                    scope.drawCircle(
                        palette.Accent,
                        scope.toPx_0680j_4(4.5f),
                        Offset(markerX, markerY),
                    )
                }
            }
        }
        return Unit
    }
}
