/*
 * Bundles a queue key and DSO id with optional today and tomorrow schedules and an ISO update
 * time.
 */
package com.ixrozo.app.data

data class QueueSchedule(
    val queueKey: String,
    val dsoId: Int,
    val today: DaySchedule?,
    val tomorrow: DaySchedule?,
    val updatedOnIso: String
)
