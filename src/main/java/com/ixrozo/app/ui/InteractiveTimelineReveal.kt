/*
 * Restarts a reveal from 0 on every call, then eases it to 1 over 650 ms.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateReveal(reveal: Animatable<Float, AnimationVector1D>) {
    reveal.snapTo(0f);
    reveal.animateTo(1f, animationSpec =
        tween(650, easing = FastOutSlowInEasing)
    )
}
