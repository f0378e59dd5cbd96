/*
 * Immutable value for one incoming banner, carrying a title, body and urgency flag.
 */
package com.ixrozo.app.data

data class IncomingPushBanner(
    val id: String,
    val title: String,
    val body: String,
    val urgent: Boolean,
    val sourceUrl: String = ""
)
