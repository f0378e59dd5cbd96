/*
 * Renders a compact emergency-outage placard as a full-width column with a faint red gradient that
 * fades to transparent from the left. A header row shows a pulsing red dot, a one-line title
 * chosen by isOfficial, and an expand or collapse chevron. Below it, the collapsed state shows the
 * body squeezed onto one ellipsized line, while the expanded state shows the whole body and a link
 * that calls onOpenFeedTab. The class only reads expanded, so whatever owns that state must flip
 * it to switch layouts.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Constructor values are fixed per instance, while expanded and dotAlpha are state objects read
 * during composition, so changes to them redraw the placard without building a new instance.
 */
internal class CompactEmergencyPlacardContent(
    private val expanded: MutableState<Boolean>,
    private val isOfficial: Boolean,
    private val dotAlpha: InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>,
    private val fullBody: String,
    private val onOpenFeedTab: () -> Unit
) {
    /**
     * Declared as operator invoke so an instance can be called like a composable function, for
     * example content().
     */
    @Composable
    operator fun invoke() {
        // Keeps the local itself, and each palette.current lookup below reads the value currently
        // provided in this composition.
        val palette = LocalSvitloColors
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    androidx.compose.ui.graphics.Brush.horizontalGradient(
                        listOf(palette.current.Red.copy(alpha = 0.12f), Color.Transparent),
                    ),
                )
                .padding(horizontal = 13.dp, vertical = 10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this inner row all width left after the 18dp chevron, so a long
                // title ellipsizes instead of pushing the icon off the edge.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(palette.current.Red.copy(alpha = dotAlpha.value))
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    Text(
                        text = if (isOfficial) "ЕКСТРЕНІ ВІДКЛЮЧЕННЯ · ДТЕК" else "ЕКСТРЕНІ / АВАРІЙНІ · ДНІПРО",
                        color = palette.current.RedBright,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 0.4.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The chevron has no click handler, and its shape only reflects expanded.value.
                Icon(
                    imageVector = if (expanded.value) AppIcons.ExpandLess else AppIcons.ExpandMore,
                    contentDescription = null,
                    tint = palette.current.RedBright,
                    modifier = Modifier.size(18.dp)
                )
            }
            // Replacing newlines with spaces keeps the preview on one line, so a body of "A\nB"
            // shows as "A B" before ellipsizing.
            if (!expanded.value) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = fullBody.replace("\n", " "),
                    color = palette.current.TextSecondary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            } else {
                Spacer(modifier = Modifier.height(6.dp))
                // No maxLines is set, so the expanded body grows to fit all of fullBody.
                Text(
                    text = fullBody,
                    color = palette.current.TextPrimary,
                    fontSize = 12.5.sp,
                    lineHeight = 17.5.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The feed link exists only in the expanded branch, and tapping it only calls
                // onOpenFeedTab.
                Text(
                    text = "Відкрити стрічку подій →",
                    color = palette.current.Accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onOpenFeedTab)
                )
            }
        }
    }
}
