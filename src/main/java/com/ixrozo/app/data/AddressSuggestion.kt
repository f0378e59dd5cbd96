/*
 * Pairs an integer id with a string value for one address suggestion.
 */
package com.ixrozo.app.data

data class AddressSuggestion(
    val id: Int,
    val value: String,
)
