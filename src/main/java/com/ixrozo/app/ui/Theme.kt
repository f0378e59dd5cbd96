/*
 * Builds the app's theme from a flag that selects one of two matched sets: a custom SvitloColors
 * palette shared through a composition local, and a Material 3 ColorScheme. SvitloTheme turns an
 * AppThemeMode into that flag through resolveIsDarkTheme, then wraps its content so descendants
 * can read both MaterialTheme.colorScheme and LocalSvitloColors.current. The palettes and schemes
 * are fixed top-level values, so switching modes only swaps references and never builds colors
 * during composition.
 */
@file:JvmName("Theme")

package com.ixrozo.app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Arguments are positional, so their order must match the SvitloColors constructor exactly;
 * inserting or dropping one shifts every later color into the wrong slot without a compile error,
 * as long as the types still line up. The leading Boolean is true here and false in
 * LightSvitloPalette.
 */
val DarkSvitloPalette: SvitloColors = SvitloColors(
    true,
    androidx.compose.ui.graphics.Color(0xFF09090D),
    androidx.compose.ui.graphics.Color(0xFF12121A),
    androidx.compose.ui.graphics.Color(0xFF1B1B26),
    androidx.compose.ui.graphics.Color(0xFF15151F),
    androidx.compose.ui.graphics.Color(0xE01D1E2A),
    androidx.compose.ui.graphics.Color(0xEC11121A),
    androidx.compose.ui.graphics.Color(0x33FFFFFF),
    androidx.compose.ui.graphics.Color(0xFF232333),
    androidx.compose.ui.graphics.Color(0xFF333349),
    androidx.compose.ui.graphics.Color(0xFFF6F6FA),
    androidx.compose.ui.graphics.Color(0xFFA0A0B4),
    androidx.compose.ui.graphics.Color(0xFF6B6B80),
    androidx.compose.ui.graphics.Color(0xFFFF7A29),
    androidx.compose.ui.graphics.Color(0xFF09090D),
    androidx.compose.ui.graphics.Color(0x36FF7A29),
    androidx.compose.ui.graphics.Color(0x1FFF7A29),
    androidx.compose.ui.graphics.Color(0xFF22C55E),
    androidx.compose.ui.graphics.Color(0xFF4ADE80),
    androidx.compose.ui.graphics.Color(0x2822C55E),
    androidx.compose.ui.graphics.Color(0x1A22C55E),
    androidx.compose.ui.graphics.Color(0x4D22C55E),
    androidx.compose.ui.graphics.Color(0xFFEF4444),
    androidx.compose.ui.graphics.Color(0xFFF87171),
    androidx.compose.ui.graphics.Color(0x28EF4444),
    androidx.compose.ui.graphics.Color(0x1AEF4444),
    androidx.compose.ui.graphics.Color(0x55EF4444),
    androidx.compose.ui.graphics.Color(0xFFF59E0B),
    androidx.compose.ui.graphics.Color(0x1FF59E0B),
    androidx.compose.ui.graphics.Color(0xFF1D1110),
    androidx.compose.ui.graphics.Color(0xEB222434),
    androidx.compose.ui.graphics.Color(0xF013141E),
    androidx.compose.ui.graphics.Color(0xF70D0E15),
    androidx.compose.ui.graphics.Color(0x57FFFFFF),
    androidx.compose.ui.graphics.Color(0x14FFFFFF),
    androidx.compose.ui.graphics.Color(0x29FFFFFF),
    androidx.compose.ui.graphics.Color(0x2BFFFFFF),
    androidx.compose.ui.graphics.Color(0xFF000000)
)

/**
 * Counterpart of DarkSvitloPalette with the same argument count and order. Any slot added to
 * SvitloColors has to be supplied in both palettes at the same position.
 */
val LightSvitloPalette: SvitloColors = SvitloColors(
    false,
    androidx.compose.ui.graphics.Color(0xFFF3F5F9),
    androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    androidx.compose.ui.graphics.Color(0xFFF5F7FB),
    androidx.compose.ui.graphics.Color(0xFFEBEEF5),
    androidx.compose.ui.graphics.Color(0xF5FFFFFF),
    androidx.compose.ui.graphics.Color(0xECF4F6FA),
    androidx.compose.ui.graphics.Color(0x99FFFFFF),
    androidx.compose.ui.graphics.Color(0xFFE2E6F0),
    androidx.compose.ui.graphics.Color(0xFFCBD2E1),
    androidx.compose.ui.graphics.Color(0xFF11131C),
    androidx.compose.ui.graphics.Color(0xFF4E566A),
    androidx.compose.ui.graphics.Color(0xFF7D859B),
    androidx.compose.ui.graphics.Color(0xFFE86314),
    androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    androidx.compose.ui.graphics.Color(0x22E86314),
    androidx.compose.ui.graphics.Color(0x1AE86314),
    androidx.compose.ui.graphics.Color(0xFF16A34A),
    androidx.compose.ui.graphics.Color(0xFF15803D),
    androidx.compose.ui.graphics.Color(0x1F16A34A),
    androidx.compose.ui.graphics.Color(0xFFECFDF3),
    androidx.compose.ui.graphics.Color(0xFFBBF7D0),
    androidx.compose.ui.graphics.Color(0xFFDC2626),
    androidx.compose.ui.graphics.Color(0xFFB91C1C),
    androidx.compose.ui.graphics.Color(0x1FDC2626),
    androidx.compose.ui.graphics.Color(0xFFFEF2F2),
    androidx.compose.ui.graphics.Color(0xFFFECACA),
    androidx.compose.ui.graphics.Color(0xFFD97706),
    androidx.compose.ui.graphics.Color(0xFFFFFBEB),
    androidx.compose.ui.graphics.Color(0xFFFEF2F2),
    androidx.compose.ui.graphics.Color(0xF7FFFFFF),
    androidx.compose.ui.graphics.Color(0xF5F7F9FC),
    androidx.compose.ui.graphics.Color(0xFAEEF1F7),
    androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    androidx.compose.ui.graphics.Color(0xFFDDE2EE),
    androidx.compose.ui.graphics.Color(0xFFC8D0E0),
    androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    androidx.compose.ui.graphics.Color(0x3311131C)
)

/**
 * Composables read outside any SvitloTheme get DarkSvitloPalette as the default rather than
 * failing. Because the local is static, reads are not tracked individually, so providing a
 * different palette recomposes the whole provided subtree.
 */
val LocalSvitloColors: androidx.compose.runtime.ProvidableCompositionLocal<SvitloColors> = staticCompositionLocalOf<SvitloColors> { DarkSvitloPalette }

/**
 * Only the listed roles are set; every other Material role keeps the darkColorScheme default.
 * Several literals repeat entries in DarkSvitloPalette, for example 0xFFFF7A29 as primary, but
 * nothing links them, so editing one copy leaves the other unchanged.
 */
val ObsidianColorScheme: ColorScheme = darkColorScheme(
    primary = androidx.compose.ui.graphics.Color(0xFFFF7A29),
    onPrimary = androidx.compose.ui.graphics.Color(0xFF09090D),
    secondary = androidx.compose.ui.graphics.Color(0xFF22C55E),
    onSecondary = androidx.compose.ui.graphics.Color(0xFF09090D),
    background = androidx.compose.ui.graphics.Color(0xFF09090D),
    onBackground = androidx.compose.ui.graphics.Color(0xFFF6F6FA),
    surface = androidx.compose.ui.graphics.Color(0xFF12121A),
    onSurface = androidx.compose.ui.graphics.Color(0xFFF6F6FA),
    surfaceVariant = androidx.compose.ui.graphics.Color(0xFF1B1B26),
    onSurfaceVariant = androidx.compose.ui.graphics.Color(0xFFA0A0B4),
    error = androidx.compose.ui.graphics.Color(0xFFEF4444),
    outline = androidx.compose.ui.graphics.Color(0xFF232333)
)

/**
 * Light counterpart of ObsidianColorScheme. Unlisted roles fall back to the lightColorScheme
 * defaults, and its literals repeat entries in LightSvitloPalette in the same unlinked way.
 */
val DaylightColorScheme: ColorScheme = lightColorScheme(
    primary = androidx.compose.ui.graphics.Color(0xFFE86314),
    onPrimary = androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    secondary = androidx.compose.ui.graphics.Color(0xFF16A34A),
    onSecondary = Color.White,
    background = androidx.compose.ui.graphics.Color(0xFFF3F5F9),
    onBackground = androidx.compose.ui.graphics.Color(0xFF11131C),
    surface = androidx.compose.ui.graphics.Color(0xFFFFFFFF),
    onSurface = androidx.compose.ui.graphics.Color(0xFF11131C),
    surfaceVariant = androidx.compose.ui.graphics.Color(0xFFF5F7FB),
    onSurfaceVariant = androidx.compose.ui.graphics.Color(0xFF4E566A),
    error = androidx.compose.ui.graphics.Color(0xFFDC2626),
    outline = androidx.compose.ui.graphics.Color(0xFFE2E6F0)
)

/**
 * Both choices come from the single isDark result, so a dark palette can never be paired with the
 * light Material scheme.
 */
@Composable
fun SvitloTheme(themeMode: AppThemeMode, content: @Composable () -> Unit) {
    val isDark = resolveIsDarkTheme(themeMode)
    val palette = if (isDark) DarkSvitloPalette else LightSvitloPalette
    val colorScheme = if (isDark) ObsidianColorScheme else DaylightColorScheme
    // The palette is provided outside MaterialTheme, so content and anything MaterialTheme
    // composes can read both the custom palette and the Material scheme.
    CompositionLocalProvider(LocalSvitloColors provides palette) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

/**
 * Marked composable only because the SYSTEM branch reads LocalConfiguration; a configuration
 * change then recomposes callers with the new answer.
 */
@Composable
fun resolveIsDarkTheme(themeMode: AppThemeMode): Boolean {
    // The when has no else branch and is used as a value, so adding a constant to AppThemeMode
    // stops this from compiling until the new mode is handled here.
    return when (themeMode) {
        AppThemeMode.DARK -> true
        AppThemeMode.LIGHT -> false
        AppThemeMode.SYSTEM -> {
            // Masking keeps only the night bits of uiMode. For example, UI_MODE_NIGHT_YES (0x20)
            // combined with a type value of 0x01 gives 0x21, which masks to 0x20 and yields true.
            // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both yield false, so an undefined night
            // mode falls back to light.
            val config = LocalConfiguration.current
            (config.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        }
    }
}
