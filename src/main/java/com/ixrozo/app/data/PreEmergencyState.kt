package com.ixrozo.app.data

/**
 * The operator's plan for a coming emergency day: [date] as "dd.MM.yyyy" and, per queue key, its
 * outage hours as text ("HH:mm-HH:mm …").
 */
data class PreEmergencyState(
    val date: String,
    val schedules: Map<String, String>,
)
