/*
 * Builds the app's colour palette: SvitloColors takes each colour as a Compose Color and hands its
 * packed long form to the SvitloPalette constructor, in the same parameter order. Composable code
 * reaches the current palette through SvitloTheme.colors, which reads LocalSvitloColors.
 */
@file:Suppress("PropertyName")

package com.ixrozo.app.ui

import androidx.compose.ui.graphics.Color

/**
 * Color.value is a ULong, and toLong keeps its bits unchanged, so a colour with the top bit set
 * becomes a negative long; Color(packed.toULong()) restores the same colour.
 */
private val Color.packed: Long get() = value.toLong()

/**
 * The palette as Kotlin code reads it: each colour a Color. SvitloPalette (Java) keeps the packed
 * longs that compiled-form code reads and compares; this class hands it those.
 */
class SvitloColors(
    isDark: Boolean,
    val Bg: Color,
    val Card: Color,
    val CardElevated: Color,
    val CardSubtle: Color,
    val GlassSurfaceTop: Color,
    val GlassSurfaceBottom: Color,
    val GlassHighlight: Color,
    val Border: Color,
    val BorderLight: Color,
    val TextPrimary: Color,
    val TextSecondary: Color,
    val TextMuted: Color,
    val Accent: Color,
    val OnAccent: Color,
    val AccentGlow: Color,
    val AccentSoft: Color,
    val Green: Color,
    val GreenBright: Color,
    val GreenGlow: Color,
    val GreenSoft: Color,
    val GreenBorder: Color,
    val Red: Color,
    val RedBright: Color,
    val RedGlow: Color,
    val RedSoft: Color,
    val RedBorder: Color,
    val Amber: Color,
    val AmberSoft: Color,
    val EmergencyBg: Color,
    val DockTop: Color,
    val DockMid: Color,
    val DockBottom: Color,
    val DockRimTop: Color,
    val DockRimMid: Color,
    val DockRimBottom: Color,
    val DockLensTop: Color,
    val DockShadow: Color,
) : SvitloPalette(isDark, Bg.packed, Card.packed, CardElevated.packed, CardSubtle.packed, GlassSurfaceTop.packed, GlassSurfaceBottom.packed, GlassHighlight.packed, Border.packed, BorderLight.packed, TextPrimary.packed, TextSecondary.packed, TextMuted.packed, Accent.packed, OnAccent.packed, AccentGlow.packed, AccentSoft.packed, Green.packed, GreenBright.packed, GreenGlow.packed, GreenSoft.packed, GreenBorder.packed, Red.packed, RedBright.packed, RedGlow.packed, RedSoft.packed, RedBorder.packed, Amber.packed, AmberSoft.packed, EmergencyBg.packed, DockTop.packed, DockMid.packed, DockBottom.packed, DockRimTop.packed, DockRimMid.packed, DockRimBottom.packed, DockLensTop.packed, DockShadow.packed)

/** the palette the enclosing SvitloTheme provides, as `SvitloTheme.colors` */
object SvitloTheme {
    // The getter reads LocalSvitloColors.current, so it can only be called from composable code,
    // and it returns the palette from the nearest provider above the caller.
    val colors: SvitloColors
        @androidx.compose.runtime.Composable @androidx.compose.runtime.ReadOnlyComposable get() = LocalSvitloColors.current
}

