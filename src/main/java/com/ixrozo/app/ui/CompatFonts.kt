@file:Suppress("ClassName")

package com.ixrozo.app.ui

import androidx.compose.ui.text.font.FontFamily

/** `SystemFontFamily.Monospace` as compiled code reaches FontFamily.Monospace */
object SystemFontFamily {
    val Monospace = FontFamily.Monospace
}
