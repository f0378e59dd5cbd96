/*
 * Draws a four-item bottom navigation dock in Compose. A full-width gradient scrim sits above the
 * system navigation bar and holds a rounded, glass-styled panel. Inside the panel a Canvas paints
 * a blurred accent glow under the selected tab and, in dark theme, a slowly sweeping light streak.
 * A sliding capsule and a Row of clickable icon-and-label columns are layered on top. Selection
 * state belongs to the caller: the bar only reads selectedTab and reports taps through
 * onSelectTab, so nothing moves until the caller passes a new index back. Every color comes from
 * LocalSvitloColors, and the font scale is capped for all content inside.
 */
package com.ixrozo.app.ui

import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Newspaper
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min

// Пункти навігації.
val LIQUID_NAV_ITEMS = listOf(
    LiquidNavItem(0, "Головна", Icons.Rounded.Bolt),
    LiquidNavItem(1, "Стрічка", Icons.Rounded.Newspaper),
    LiquidNavItem(2, "Черги", Icons.Rounded.GridView),
    LiquidNavItem(3, "Меню", Icons.Rounded.Settings),
)

/**
 * Док навігації "Liquid Glass": скляна панель з градієнтною обвідкою, мʼякою тінню,
 * ковзною капсулою вибраної вкладки та дзеркальним бліком у темній темі.
 */
@Composable
fun LiquidGlassBottomBar(
    selectedTab: Int,
    onSelectTab: (Int) -> Unit,
    modifier: Modifier,
) {
    // Every color used below, and the isDark switch that picks between theme variants, is read
    // from this palette.
    val c = LocalSvitloColors.current
    val haptic = LocalHapticFeedback.current
    // The real density is kept so that bottomBarDensity changes only fontScale; dp sizes stay
    // identical to the rest of the screen.
    val density = LocalDensity.current
    // Обмежує масштаб шрифту, щоб підписи вміщалися в док.
    val bottomBarDensity = remember(density) {
        // Keyed on density, so this is rebuilt when system density or font scale changes. Example:
        // a system font scale of 1.3 becomes 1.18 here, while 1.0 passes through unchanged, so the
        // 10.5 sp labels never scale past about 12.4 sp.
        Density(
            density = density.density,
            fontScale = min(density.fontScale, 1.18f),
        )
    }

    // Рухомий дзеркальний блік на "склі".
    val sheen = rememberInfiniteTransition(label = "liquidMirror")
    // ambientShift runs from 0.25 to 0.75 over 4200 ms and back again, forever, and the transition
    // runs in both themes. The delegated value is read only inside the Canvas draw block, so its
    // changes redraw the Canvas and do not re-run this function.
    val ambientShift by sheen.animateFloat(
        initialValue = 0.25f,
        targetValue = 0.75f,
        animationSpec = infiniteRepeatable(tween(4200), RepeatMode.Reverse),
        label = "mirrorShift",
    )

    // Everything inside, including each sp text size, is converted with the capped fontScale from
    // this provider.
    CompositionLocalProvider(LocalDensity provides bottomBarDensity) {
        // The scrim fades from transparent to almost opaque background, so content under the dock
        // is dimmed. navigationBarsPadding comes before the 14/10 dp padding, so the dock sits
        // above the system bar inset.
        Box(
            modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            c.Bg.copy(alpha = 0.78f),
                            c.Bg.copy(alpha = 0.96f),
                        ),
                    ),
                )
                .navigationBarsPadding()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            val dark = c.isDark
            val dockShape = RoundedCornerShape(32.dp)
            // The capsule radius is smaller than the dock's 32 dp because the capsule sits 5 dp
            // inside it. The same shape also rounds each tab's click area.
            val pillShape = RoundedCornerShape(26.dp)

            // Shadow is applied before clip, so it falls outside the rounded panel. The clip then
            // bounds the background, the border and all children, including the blurred glow.
            // heightIn(min = 66) followed by height(66) fixes the panel at 66 dp. TopStart
            // alignment puts the highlight strip at the top and the capsule at x = 0 before its
            // offset.
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 66.dp)
                    .height(66.dp)
                    .shadow(
                        elevation = if (dark) 20.dp else 14.dp,
                        shape = dockShape,
                        ambientColor = c.DockShadow,
                        spotColor = c.DockShadow,
                    )
                    .clip(dockShape)
                    .background(
                        Brush.verticalGradient(
                            listOf(c.DockTop, c.DockMid, c.DockBottom),
                        ),
                    )
                    .border(
                        1.dp,
                        Brush.verticalGradient(
                            listOf(c.DockRimTop, c.DockRimMid, c.DockRimBottom),
                        ),
                        dockShape,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // Bloom під вибраною вкладкою: м'який радіальний відсвіт акцентним кольором.
                val glowBlur = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Blur is applied only on API 31 and up. Unbounded edges let it spread past
                    // the Canvas bounds, and the dock clip trims it. On older versions the glow is
                    // drawn unblurred and relies only on the gradient's fade.
                    Modifier.blur(14.dp, BlurredEdgeTreatment.Unbounded)
                } else {
                    Modifier
                }

                // Declared first, so it draws behind the top highlight, the capsule and the Row.
                Canvas(Modifier.fillMaxSize().then(glowBlur)) {
                    val idx = selectedTab.coerceIn(0, 3)
                    // idx is clamped to 0..3, and tabFraction is the centre of that quarter of the
                    // width. Example: tab 2 gives (2 + 0.5) / 4 = 0.625, and an out-of-range 7
                    // clamps to 3, giving 0.875. The glow reads selectedTab directly, so it jumps
                    // at once while the capsule springs.
                    val tabFraction = (idx + 0.5f) / 4f
                    // The Canvas spans the whole dock, without the 5 dp padding the capsule uses,
                    // and the glow sits at 55% of the height, just below the middle.
                    val glowCenter = Offset(size.width * tabFraction, size.height * 0.55f)
                    val accentTint = c.Accent
                    val glowAlpha = if (dark) 0.28f else 0.16f
                    // The circle radius equals the gradient radius, 28% of the width, so the fade
                    // reaches transparent exactly at the circle's edge. Example: a 360 px wide
                    // dock gives a radius of 100.8 px.
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                accentTint.copy(alpha = glowAlpha),
                                accentTint.copy(alpha = 0.04f),
                                Color.Transparent,
                            ),
                            center = glowCenter,
                            radius = size.width * 0.28f,
                        ),
                        radius = size.width * 0.28f,
                        center = glowCenter,
                    )

                    if (dark) {
                        // Легкий дзеркальний промінь поверх скла.
                        val shine = size.width * ambientShift
                        // With no size given, the rect fills the Canvas. The diagonal gradient
                        // runs from (shine − 0.35w, 0) to (shine + 0.35w, h), so its bright
                        // midpoint sits at shine. Example: ambientShift 0.5 spans 0.15w to 0.85w,
                        // and 0.25 spans −0.1w to 0.6w.
                        drawRect(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.White.copy(alpha = 0.08f),
                                    Color.Transparent,
                                ),
                                start = Offset(shine - size.width * 0.35f, 0f),
                                end = Offset(size.width * 0.35f + shine, size.height),
                            ),
                        )
                    }
                }

                // Верхній відблиск скла.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(22.dp)
                        .clip(
                            RoundedCornerShape(
                                topStart = 32.dp,
                                topEnd = 32.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp,
                            ),
                        )
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.White.copy(alpha = if (dark) 0.12f else 0.55f),
                                    Color.Transparent,
                                ),
                            ),
                        ),
                )

                // maxWidth here is the dock width minus 5 dp on each side. The capsule and the Row
                // both use it, which keeps them aligned.
                BoxWithConstraints(
                    Modifier
                        .fillMaxSize()
                        .padding(5.dp),
                ) {
                    val totalWidth = if (constraints.hasBoundedWidth) maxWidth else Dp.Infinity
                    // Example: a 340 dp inner width gives 85 dp per item.
                    val itemWidth = totalWidth / LIQUID_NAV_ITEMS.size
                    // Continuing the example, tab 2 gives a target of 170 dp. Clamping to
                    // lastIndex keeps the capsule inside the dock for out-of-range indices.
                    val pillTarget = itemWidth * selectedTab.coerceIn(0, LIQUID_NAV_ITEMS.lastIndex)
                    // Damping 0.68 lets the capsule overshoot a little before settling. On first
                    // composition the animated value starts at the target, so the capsule appears
                    // in place without sliding.
                    val pillOffset by animateDpAsState(
                        targetValue = pillTarget,
                        animationSpec = spring(dampingRatio = 0.68f, stiffness = 400f),
                        label = "liquidPillOffset",
                    )

                    val accent = c.Accent

                    // Ковзна капсула вибраної вкладки.
                    Box(
                        Modifier
                            .offset(x = pillOffset)
                            .width(itemWidth)
                            .fillMaxHeight()
                            .clip(pillShape)
                            .background(
                                Brush.verticalGradient(
                                    if (c.isDark) {
                                        // Dark theme uses a three-stop fill that starts from the
                                        // palette's lens color. Light theme uses only two accent
                                        // tints.
                                        listOf(
                                            c.DockLensTop,
                                            accent.copy(alpha = 0.22f),
                                            accent.copy(alpha = 0.10f),
                                        )
                                    } else {
                                        listOf(
                                            accent.copy(alpha = 0.15f),
                                            accent.copy(alpha = 0.10f),
                                        )
                                    },
                                ),
                            )
                            .border(
                                width = 1.dp,
                                brush = Brush.verticalGradient(
                                    if (c.isDark) {
                                        // In dark theme the rim is bright white at the top, accent
                                        // in the middle and faint white at the bottom, giving the
                                        // lit-edge look.
                                        listOf(
                                            Color.White.copy(alpha = 0.42f),
                                            accent.copy(alpha = 0.38f),
                                            Color.White.copy(alpha = 0.12f),
                                        )
                                    } else {
                                        listOf(
                                            accent.copy(alpha = 0.36f),
                                            accent.copy(alpha = 0.20f),
                                        )
                                    },
                                ),
                                shape = pillShape,
                            ),
                    )

                    // Declared after the capsule, so icons and labels draw on top of it. Each
                    // Column has weight 1f, so every column is one quarter of the same padded
                    // width that itemWidth uses.
                    Row(
                        Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The list is a fixed top-level val, so each item's animation states stay
                        // attached to the same position across recompositions.
                        LIQUID_NAV_ITEMS.forEach { item ->
                            val selected = selectedTab == item.index
                            val tint by animateColorAsState(
                                targetValue = if (selected) accent else c.TextSecondary,
                                animationSpec = tween(200),
                                label = "navIconTint",
                            )
                            // A selected label uses TextPrimary in dark theme and the accent in
                            // light theme. Unselected labels use TextMuted, while unselected icons
                            // use TextSecondary.
                            val textTint by animateColorAsState(
                                targetValue = if (selected) {
                                    if (c.isDark) c.TextPrimary else accent
                                } else {
                                    c.TextMuted
                                },
                                animationSpec = tween(200),
                                label = "navLabelTint",
                            )
                            // The stiffer spring (1500) makes the icon pop quickly to 1.08 when
                            // selected and shrink to 0.96 otherwise.
                            val scale by animateFloatAsState(
                                targetValue = if (selected) 1.08f else 0.96f,
                                animationSpec = spring(dampingRatio = 0.62f, stiffness = 1500f),
                                label = "navScale",
                            )

                            // The clip rounds the tap area. indication = null removes the ripple,
                            // so the capsule and the tint changes are the only visual feedback.
                            Column(
                                Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .clip(pillShape)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        // The haptic tick fires only when moving to another tab.
                                        // Tapping the current tab still calls onSelectTab with the
                                        // same index, just without the tick.
                                        if (!selected) {
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        }
                                        onSelectTab(item.index)
                                    },
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center,
                            ) {
                                // The label doubles as contentDescription. scale is a draw-time
                                // transform, so the icon keeps its 22 dp layout size and
                                // neighbours don't shift when it grows.
                                Icon(
                                    item.icon,
                                    contentDescription = item.label,
                                    tint = tint,
                                    modifier = Modifier
                                        .size(22.dp)
                                        .scale(scale),
                                )
                                Spacer(Modifier.height(2.dp))
                                // One line with an ellipsis, together with the capped font scale,
                                // keeps labels from wrapping inside the 66 dp dock.
                                Text(
                                    text = item.label,
                                    color = textTint,
                                    fontSize = 10.5.sp,
                                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
