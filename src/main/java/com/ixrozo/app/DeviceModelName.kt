/*
 * Joins Build.MANUFACTURER and Build.MODEL with one space, dropping blank ones.
 */
package com.ixrozo.app

import android.os.Build

internal fun deviceModelName(): String =
    listOf(Build.MANUFACTURER, Build.MODEL)
        .filter { it.isNotBlank() }
        .joinToString(" ")
        .trim()
