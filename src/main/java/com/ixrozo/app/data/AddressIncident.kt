/*
 * Holds one incident as three immutable strings: time label, text and match type.
 */
package com.ixrozo.app.data

data class AddressIncident(
    val timeLabel: String,
    val text: String,
    val matchType: String,
)
