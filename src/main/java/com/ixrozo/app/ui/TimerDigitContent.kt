/*
 * Draws one timer character as extra-bold monospace text, meant to be the content of an
 * AnimatedContent transition keyed on that character.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
internal fun AnimatedContentScope.TimerDigitContent(
    timerSp: TextUnit,
    targetState: Char,
) {
    // The text colour comes from the LocalSvitloColors composition local, so it follows whatever
    // palette an enclosing provider supplies.
    val c = LocalSvitloColors.current
    // A monospace font gives every digit the same width, so the timer's layout does not shift as
    // the values change.
    Text(
        targetState.toString(),
        color = c.TextPrimary,
        fontSize = timerSp,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = FontFamily.Monospace,
        letterSpacing = (-1.2).sp,
    )
}
