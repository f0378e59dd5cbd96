/*
 * Draws a day's outage timeline as a pill-shaped background with one rounded bar per outage
 * interval. The class implements Function1<DrawScope, Unit>, so an instance can be passed wherever
 * a draw lambda is expected, and it uses only its two constructor values.
 */
package com.ixrozo.app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.ixrozo.app.data.DaySchedule

private class QueueScheduleCanvas(private val backgroundColor: Color, private val schedule: DaySchedule) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // A corner radius of half the height makes both ends fully round.
        val radius = scope.size.height / 2f
        scope.drawRoundRect(color = backgroundColor, cornerRadius = CornerRadius(radius, radius))
        // Each outage is placed proportionally on a 24-hour (1440 minute) track
        schedule.outageIntervals.forEach { interval ->
            val x = scope.size.width * (interval.startMin / 1440f)
            // For example, startMin 480 and endMin 600 on a 720px track give x = 240 and w = 60.
            val w = scope.size.width * ((interval.endMin - interval.startMin) / 1440f)
            val r = with(scope) { 4.dp.toPx() }
            // The width is clamped to at least 3dp so very short outages stay visible; x is not
            // clamped.
            scope.drawRoundRect(color = Color(0xFFDC2626), topLeft = Offset(x, 0f), size = Size(w.coerceAtLeast(with(scope) { 3.dp.toPx() }), scope.size.height), cornerRadius = CornerRadius(r, r))
        }
    }
}
