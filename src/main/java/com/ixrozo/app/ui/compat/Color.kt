package com.ixrozo.app.ui.compat

/**
 * The static members of Compose's Color that SvitloPalette.java calls on a colour's packed long
 * (Kotlin names them `equals-impl0` and `toString-impl`, which Java can't write).
 */
object Color {
    @JvmStatic fun equals_impl0(a: Long, b: Long): Boolean = a == b

    @JvmStatic fun toString_impl(packed: Long): String = androidx.compose.ui.graphics.Color(packed.toULong()).toString()
}
