/*
 * Draws the dashboard header shown as one lazy-list item, with a brand mark, title and live-status
 * line on the left and a row of action buttons on the right. The constructor takes a snapshot of
 * the screen's state and callbacks, and the class is used as a composable function that the list
 * calls with its item scope. Each button callback is wrapped in PerformHapticThen and remembered,
 * so a tap goes through that wrapper before reaching the screen's handler.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress

/**
 * liveDotAlpha comes in as a State rather than a Float. Its value is read only inside the status
 * row, during composition, so alpha changes are picked up there.
 */
internal class DashboardHeaderItem(
    private val isLiveConnected: Boolean,
    private val liveClockText: String,
    private val liveDotAlpha: State<Float>,
    private val haptic: HapticFeedback,
    private val onCycleThemeMode: () -> Unit,
    private val activeAddress: SavedAddress?,
    private val schedule: QueueSchedule?,
    private val onShareSchedule: () -> Unit,
    private val onRefresh: () -> Unit,
    private val isRefreshing: Boolean,
    private val themeMode: AppThemeMode,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Every colour comes from this palette except the white icon tint and the fixed second
        // stop of the gradient.
        val p: SvitloColors = LocalPalette.current
        val ic = bolt()
        // SpaceBetween pins the brand block to the start and the buttons to the end, however wide
        // the row is.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier =
                        Modifier
                            .size(38.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                Brush.linearGradient(listOf(p.accent, Color(0xFFFF9C3F))),
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(ic, null, Modifier.size(22.dp), tint = Color.White)
                }
                Spacer(Modifier.width(10.dp))
                Column(
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        "Світло Дніпро",
                        color = p.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = (-0.4).sp,
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The single isLiveConnected flag picks the dot colour here and both the
                        // label text and its colour below, so all three always change together.
                        val dotColor = if (isLiveConnected) p.green else p.amber
                        // copy replaces the colour's own alpha with the animated value, so the dot
                        // pulses without a separate animation modifier.
                        Box(
                            Modifier
                                .size(6.5.dp)
                                .clip(CircleShape)
                                .background(dotColor.copy(alpha = liveDotAlpha.value)),
                        )
                        Text(
                            text = if (isLiveConnected) {
                                "Live · $liveClockText"
                            } else {
                                "Синхронізація · $liveClockText"
                            },
                            color = if (isLiveConnected) p.textSecondary else p.amber,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The remember keys are the haptic instance and the callback. The wrapper is
                // rebuilt only when one of them changes, so ActionIconButton gets a stable onClick
                // across recompositions.
                val hapticCycleTheme = androidx.compose.runtime.remember(haptic, onCycleThemeMode) {
                    PerformHapticThen(haptic, onCycleThemeMode)
                }
                ActionIconButton(onClick = hapticCycleTheme) {
                    ThemeModeIcon(themeMode)
                }
                // The share button exists only when there is an active address and the schedule
                // has a today entry. If either is missing, the button is dropped from composition
                // and the refresh button moves into its place.
                if (activeAddress != null && schedule?.today != null) {
                    val hapticShare = androidx.compose.runtime.remember(haptic, onShareSchedule) {
                        PerformHapticThen(haptic, onShareSchedule)
                    }
                    ActionIconButton(onClick = hapticShare) {
                        Icon(share(), null, Modifier.size(18.dp), tint = LocalPalette.current.textSecondary)
                    }
                }
                val hapticRefresh = androidx.compose.runtime.remember(haptic, onRefresh) {
                    PerformHapticThen(haptic, onRefresh)
                }
                // The refresh button is disabled while isRefreshing is true, so repeat taps can't
                // start another refresh. The same flag also drives the spinner.
                ActionIconButton(onClick = hapticRefresh, enabled = !isRefreshing) {
                    SpinningRefresh(spinning = isRefreshing, size = 18.dp)
                }
            }
        }
    }
}
