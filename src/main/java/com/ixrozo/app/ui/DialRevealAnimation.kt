/*
 * Plays a one-shot dial reveal by driving the shared Float animatable from 0 to 1 over 700 ms with
 * fast-out-slow-in easing.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal class DialRevealAnimation(
    private val dialReveal: Animatable<Float, AnimationVector1D>,
) {
    suspend fun reveal() {
        // Snapping first restarts the reveal from zero even when an earlier run left the value at
        // 1.
        dialReveal.snapTo(0f)
        dialReveal.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 700,
                easing = FastOutSlowInEasing,
            ),
        )
    }
}
