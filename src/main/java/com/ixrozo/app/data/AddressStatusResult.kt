/*
 * Bundles one address status check into an immutable value: queue, schedule and emergency flags,
 * neighbor report counts, incidents, and summary text.
 */
package com.ixrozo.app.data

/**
 * Times and labels stay plain strings, so this class does no parsing or time-zone handling.
 */
data class AddressStatusResult(
    val checkedAt: String,
    val queue: String,
    val verifiedQueue: String,
    val queueChanged: Boolean,
    val isCek: Boolean,
    val scheduleState: String,
    val isYellowZone: Boolean,
    val yellowUntil: String,
    val nextChange: String,
    val isGlobalEmergency: Boolean,
    val isQueueEmergency: Boolean,
    val neighborOffReports: Int,
    val neighborOnReports: Int,
    val neighborLocations: List<String>,
    val incidents: List<AddressIncident>,
    val summaryTitle: String,
    val summaryBody: String,
    val dtekBotUrl: String,
    val dtekSiteUrl: String,
)
