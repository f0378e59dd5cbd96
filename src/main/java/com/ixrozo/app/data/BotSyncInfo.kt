/*
 * Holds a Telegram account link, where the defaults mean unlinked: an empty token and user ID 0.
 */
package com.ixrozo.app.data

data class BotSyncInfo(
    val syncToken: String = "",
    val telegramUserId: Long = 0L,
    val telegramUsername: String = "",
    val telegramFullName: String = "",
    /** Глушити сповіщення в Telegram, коли застосунок онлайн. */
    val muteTgWhenAppOnline: Boolean = false,
) {
    val displayHandle: String
        get() = when {
            telegramUsername.isNotBlank() -> "@$telegramUsername"
            telegramFullName.isNotBlank() -> telegramFullName
            telegramUserId > 0 -> "ID $telegramUserId"
            else -> ""
        }

    /**
     * Needs both a non-blank token and a positive user ID.
     */
    val isLinked: Boolean get() = syncToken.isNotBlank() && telegramUserId > 0
}
