/*
 * Holds a remote bot-sync profile: Telegram identity, saved addresses and notification and format
 * settings, all nullable except muteTgWhenAppOnline.
 */
package com.ixrozo.app.data

data class BotSyncRemoteProfile(
    val telegramUserId: Long,
    val telegramUsername: String,
    val telegramFullName: String,
    val addresses: List<SavedAddress>,
    val notifyBeforeMin: Int?,
    val notifyBeforeOn: Boolean?,
    val notifyScheduleChanges: Boolean?,
    val notifyEmergencies: Boolean?,
    val notifyRestorationDelay: Boolean?,
    val quietNight: Boolean?,
    val scheduleFormat: String?,
    val muteTgWhenAppOnline: Boolean,
)
