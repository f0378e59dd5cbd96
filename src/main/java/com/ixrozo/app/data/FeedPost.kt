/*
 * Immutable value for one feed entry, with its timestamp, display label, text and an emergency
 * flag.
 */
package com.ixrozo.app.data

data class FeedPost(
    val id: Int,
    val timestampIso: String,
    val timeLabel: String,
    val text: String,
    val isEmergency: Boolean
)
