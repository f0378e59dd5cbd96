/*
 * Holds the code, sync token and bot URL returned when a bot sync starts.
 */
package com.ixrozo.app.data

data class BotSyncInitResult(
    val code: String,
    val syncToken: String,
    val botUrl: String,
)
