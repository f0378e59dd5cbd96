/*
 * Theme choices with storage keys and Ukrainian titles; unknown or null keys fall back to SYSTEM.
 */
package com.ixrozo.app.ui

enum class AppThemeMode(val key: String, val titleUk: String) {
    SYSTEM("system", "Системна"),
    LIGHT("light", "Світла"),
    DARK("dark", "Темна");

    companion object {
        fun fromKey(key: String?): AppThemeMode = entries.firstOrNull { it.key == key } ?: SYSTEM
    }
}
