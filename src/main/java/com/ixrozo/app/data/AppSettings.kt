package com.ixrozo.app.data

/** Налаштування застосунку та сповіщень. */
data class AppSettings(
    val themeMode: String = "system",
    val notifyBeforeMin: Int = 30,
    val notifyBeforeOn: Boolean = false,
    val notifyScheduleChanges: Boolean = true,
    val notifyEmergencies: Boolean = true,
    val notifyRestorationDelay: Boolean = true,
    val customDistrict: String = "",
    val quietNight: Boolean = true,
    val schedulesOnly: Boolean = false,
    val scheduleFormat: String = "line",
    val showLightIntervals: Boolean = true,
    val liveShadeTimer: Boolean = true,
)
