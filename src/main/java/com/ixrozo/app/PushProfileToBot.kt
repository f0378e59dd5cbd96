/*
 * Sends the current addresses, settings and mute flag to the bot-sync endpoint, tagged with the
 * device model name.
 */
package com.ixrozo.app

import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.YasnoApi

internal suspend fun pushProfileToBot(
    token: String?,
    curAddresses: List<SavedAddress>,
    curSettings: AppSettings,
    muteTg: Boolean,
) {
    // A null token returns from the whole function before any request. Any exception from the push
    // is swallowed, so callers get no failure signal.
    runCatching {
        YasnoApi.pushBotSyncProfile(
            syncToken = token ?: return,
            addresses = curAddresses,
            settings = curSettings,
            muteTgWhenAppOnline = muteTg,
            appVersion = "2.1",
            model = deviceModelName(),
        )
    }
}
