/*
 * Renders the hero status card for one saved address as a Compose tree: a header with a status
 * badge and a queue chip, an optional short address line, a central status block, a tappable
 * address-check card and a footer. Every input arrives through the constructor, and invoke reads
 * these values on each composition. The two State parameters are read through .value or a
 * delegate, so changes to the accent color or to the progress recompose or redraw only the parts
 * that read them. The central block picks one of three layouts: a pre-emergency notice when
 * preEmergencyActive is true; an animated countdown with a progress bar for LIGHT_ON, LIGHT_OFF
 * and SWITCHING_OFF; and plain labels for any other mode.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.PowerMode
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine

/**
 * Holds every value the card needs, so the caller can build it once and invoke it like a
 * composable function. It has only constructor vals and keeps no state of its own between
 * compositions.
 */
internal class HeroStatusCardContent(
    private val glowColor: Color,
    private val badgeBg: Color,
    private val badgeIcon: ImageVector,
    private val badgeText: String,
    private val accentColorDelegate: State<Color>,
    private val address: SavedAddress,
    private val live: LivePowerStatus,
    private val preEmergencyActive: Boolean,
    private val preEmergencyDate: String?,
    private val animatedProgressDelegate: State<Float>,
    private val onCheckAddressStatus: () -> Unit,
    private val syncLabel: String,
) {
    /**
     * Draws the whole card from top to bottom inside one padded Box. Nothing here is remembered,
     * so each recomposition recomputes the chip text, the countdown font size and the
     * mode-dependent colors from the constructor values.
     */
    @Composable
    operator fun invoke() {
        // The chip text is the fixed prefix plus whatever AppConstants.queueLabel returns for the
        // address's queueKey.
        val addressChipText = "Черга ${AppConstants.queueLabel(address.queueKey)}"
        // Shared base for the progress bar and the next-change panel below, so both stretch to the
        // card's full width. Each use appends its own modifiers and gets a new chain, leaving this
        // base unchanged.
        val technicalLabelModifier = Modifier.fillMaxWidth()

        // The glow is a radial gradient from glowColor to transparent. Its center and radius are
        // fixed pixel values, so its position does not follow the card's measured size. Padding
        // comes after background, so the glow also covers the padded area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            glowColor,
                            Color.Transparent,
                        ),
                        center = Offset(720f, 70f),
                        radius = 580f,
                    ),
                )
                .padding(18.dp),
        ) {
            Column {
                // SpaceBetween pushes the status badge to the start of the header row and the
                // queue chip to its end.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Pill badge: clip comes before background so the fill takes the rounded
                    // shape, then a border in the accent color at 45% alpha is drawn. Reading
                    // accentColorDelegate.value here ties the badge to that State, so a color
                    // change recomposes it.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clip(RoundedCornerShape(99.dp))
                            .background(badgeBg)
                            .border(1.dp, accentColorDelegate.value.copy(alpha = 0.45f), RoundedCornerShape(99.dp))
                            .padding(horizontal = 11.dp, vertical = 5.dp),
                    ) {
                        Icon(
                            imageVector = badgeIcon,
                            contentDescription = null,
                            tint = accentColorDelegate.value,
                            modifier = Modifier.size(14.dp),
                        )
                        Spacer(Modifier.width(5.dp))
                        Text(
                            text = badgeText,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = accentColorDelegate.value,
                        )
                    }

                    // The queue chip uses the elevated card color and the theme border rather than
                    // the accent, so it looks the same whatever the status is.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .clip(RoundedCornerShape(9.dp))
                            .background(LocalSvitloColors.current.CardElevated)
                            .border(1.dp, LocalSvitloColors.current.Border, RoundedCornerShape(9.dp))
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                    ) {
                        Text(
                            text = addressChipText,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Bold,
                            color = LocalSvitloColors.current.TextPrimary,
                        )
                    }
                }

                // A blank short address drops both the line and its spacer, so no empty row is
                // left above the 14dp gap.
                if (address.shortAddress.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = address.shortAddress,
                        fontSize = 12.sp,
                        color = LocalSvitloColors.current.TextSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                Spacer(Modifier.height(14.dp))

                // The pre-emergency flag takes priority over live.mode. While it is true, no
                // countdown or progress bar is shown in any mode, and preEmergencyDate is inserted
                // into the title as given.
                if (preEmergencyActive) {
                    Text(
                        text = "Графік до екстрених ($preEmergencyDate)",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = LocalSvitloColors.current.TextPrimary,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Це останній розклад, який діяв до введення екстрених. Зараз графік тимчасово не діє.",
                        fontSize = 12.5.sp,
                        lineHeight = 17.5.sp,
                        color = LocalSvitloColors.current.TextSecondary,
                    )
                } else when (live.mode) {
                    // The three timed modes share the countdown layout. The inner when below
                    // changes only the caption text and its color between them.
                    PowerMode.LIGHT_ON, PowerMode.LIGHT_OFF, PowerMode.SWITCHING_OFF -> {
                        // Shrink the countdown as the system font scale grows, but never below 28sp.
                        val baseFontSize = 42f
                        val screenDensity = LocalDensity.current
                        val scaleLimitFromSystem = 1.45f
                        // Example: a font scale of 1.2 gives 42 / 1.2 = 35sp. A scale of 0.85 is
                        // raised to 1 and keeps 42sp. A scale of 2.0 is capped at 1.45 and gives
                        // about 28.97sp. Dividing by the scale offsets the system's sp scaling up
                        // to the cap, so the digits keep a similar on-screen size.
                        val safeFontScale = screenDensity.fontScale.coerceIn(1f, scaleLimitFromSystem)
                        val adaptiveFontSizeValue = (baseFontSize / safeFontScale).coerceAtLeast(28f).sp
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // The SWITCHING_OFF caption is drawn in amber to mark the checking
                            // phase. LIGHT_OFF falls to the else branch and, like LIGHT_ON, gets
                            // the muted color.
                            Text(
                                text = when (live.mode) {
                                    PowerMode.LIGHT_ON -> "ДО ВІДКЛЮЧЕННЯ"
                                    PowerMode.SWITCHING_OFF -> "ВІДКЛЮЧЕННЯ ПЕРЕВІРЯЄТЬСЯ · ДО УВІМКНЕННЯ"
                                    else -> "ДО УВІМКНЕННЯ"
                                },
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.sp,
                                color = if (live.mode == PowerMode.SWITCHING_OFF) LocalSvitloColors.current.Amber else LocalSvitloColors.current.TextMuted,
                            )
                            Spacer(Modifier.height(3.dp))

                            Row(
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Each character of the formatted countdown is laid out on its
                                // own. Colons are static text, and every other character gets its
                                // own AnimatedContent at that position, so only characters whose
                                // value changed since the last composition animate.
                                ScheduleEngine.formatCountdownFull(live.remainingSeconds).forEachIndexed { index, ch ->
                                    if (ch == ':') {
                                        // Colons never animate but use the same size, font and
                                        // negative letter spacing as the digits, so the row stays
                                        // aligned.
                                        Text(
                                            text = ":",
                                            fontSize = adaptiveFontSizeValue,
                                            fontFamily = FontFamily.Monospace,
                                            fontWeight = FontWeight.ExtraBold,
                                            letterSpacing = (-1.2).sp,
                                            color = LocalSvitloColors.current.TextPrimary,
                                        )
                                    } else {
                                        // A new character slides up into place while the old one
                                        // slides up and out. The fades finish at 140ms, inside the
                                        // 180ms slide. SizeTransform with clip = false lets glyphs
                                        // draw outside the cell while it resizes, instead of being
                                        // cut off.
                                        AnimatedContent(
                                            targetState = ch,
                                            transitionSpec = {
                                                (slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up, animationSpec = tween(180)) + fadeIn(tween(140)))
                                                    .togetherWith(
                                                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Up, animationSpec = tween(180)) + fadeOut(tween(140)),
                                                    ).using(SizeTransform(clip = false, sizeAnimationSpec = { _, _ -> tween(180) }))
                                            },
                                            label = "digit_$index",
                                        ) { d ->
                                            Text(
                                                text = d.toString(),
                                                style = TextStyle(
                                                    fontSize = adaptiveFontSizeValue,
                                                    fontFamily = FontFamily.Monospace,
                                                    fontWeight = FontWeight.ExtraBold,
                                                    letterSpacing = (-1.2).sp,
                                                ),
                                                color = LocalSvitloColors.current.TextPrimary,
                                                textAlign = TextAlign.Center,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(10.dp))

                        // The delegate reads animatedProgressDelegate each time progress is
                        // accessed. Passing it inside the lambda means the value is read when the
                        // indicator calls the lambda, not when this block composes.
                        val progress by animatedProgressDelegate
                        androidx.compose.material3.LinearProgressIndicator(
                            progress = { progress },
                            modifier = technicalLabelModifier
                                .height(5.dp)
                                .clip(RoundedCornerShape(99.dp)),
                            color = accentColorDelegate.value,
                            trackColor = LocalSvitloColors.current.CardSubtle,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Next-change panel: nextChangeLabel always shows. The duration line and
                        // its 2dp gap show only when nextDurationLabel is not blank.
                        Column(
                            modifier = technicalLabelModifier
                                .clip(RoundedCornerShape(13.dp))
                                .background(LocalSvitloColors.current.CardElevated)
                                .border(1.dp, LocalSvitloColors.current.Border, RoundedCornerShape(13.dp))
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalArrangement = Arrangement.Top,
                        ) {
                            Text(
                                text = live.nextChangeLabel,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.Bold,
                                color = LocalSvitloColors.current.TextPrimary,
                            )
                            if (live.nextDurationLabel.isNotBlank()) {
                                Spacer(Modifier.height(2.dp))
                                Text(
                                    text = live.nextDurationLabel,
                                    fontSize = 12.sp,
                                    color = LocalSvitloColors.current.TextSecondary,
                                )
                            }
                        }
                    }
                    else -> {
                        // Modes outside the three timed ones show no countdown or progress bar,
                        // only the labels at a larger 18sp. The duration line uses the same blank
                        // check as in the timed layout.
                        Text(
                            text = live.nextChangeLabel,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = LocalSvitloColors.current.TextPrimary,
                        )
                        if (live.nextDurationLabel.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = live.nextDurationLabel,
                                fontSize = 12.5.sp,
                                color = LocalSvitloColors.current.TextSecondary,
                            )
                        }
                    }
                }

                Spacer(Modifier.height(10.dp))

                // Queue keys that start with the ЦЕК- prefix switch the check card's subtitle to
                // the emergency wording. All other keys get the schedule wording.
                val isCekQueue = address.queueKey.startsWith("ЦЕК-")
                // The whole Surface is the click target for onCheckAddressStatus. During
                // SWITCHING_OFF both its fill and its border switch to amber tones, matching the
                // amber caption in the countdown.
                Surface(
                    onClick = onCheckAddressStatus,
                    shape = RoundedCornerShape(12.dp),
                    color = when {
                        live.mode == PowerMode.SWITCHING_OFF -> LocalSvitloColors.current.AmberSoft
                        else -> LocalSvitloColors.current.CardElevated
                    },
                    border = BorderStroke(
                        width = 1.dp,
                        color = when {
                            live.mode == PowerMode.SWITCHING_OFF -> LocalSvitloColors.current.Amber.copy(alpha = 0.55f)
                            else -> LocalSvitloColors.current.Border
                        },
                    ),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            text = "Перевірити адресу",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            color = LocalSvitloColors.current.TextPrimary,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = if (isCekQueue) {
                                "Історія · мапа · поділитися екстреними"
                            } else {
                                "Історія · мапа · поділитися розкладом"
                            },
                            fontSize = 11.5.sp,
                            color = LocalSvitloColors.current.TextSecondary,
                        )
                    }
                }

                Spacer(Modifier.height(8.dp))

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // syncLabel is shown as given, ahead of the fixed app name. SpaceBetween
                    // pushes the city label to the opposite end of the row.
                    Text(
                        text = "$syncLabel · Світло Дніпро",
                        fontSize = 10.5.sp,
                        color = LocalSvitloColors.current.TextMuted,
                    )
                    Text(
                        text = "Київ",
                        fontSize = 10.5.sp,
                        color = LocalSvitloColors.current.TextMuted,
                    )
                }
                Spacer(Modifier.height(4.dp))
                // This note shows in every mode, including the pre-emergency layout. It explains
                // the amber styling that SWITCHING_OFF uses above.
                Text(
                    text = "Перші 30 хв відключення — жовта зона (перемикання лінії, відключення перевіряється).",
                    fontSize = 10.5.sp,
                    lineHeight = 14.5.sp,
                    color = LocalSvitloColors.current.TextMuted,
                )
            }
        }
    }
}
