/*
 * Starts a silent profile pull from the bot: when the signal and the link state allow it, all the
 * given states go to pullProfileFromBot with explicitSync set to false.
 */
package com.ixrozo.app

import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.SavedAddress
import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/**
 * Quietly pulls the profile from the linked bot once [syncProfileSignal] has been
 * raised above zero. No-op while the bot is not linked.
 */
fun profileSyncHandler(
    syncProfileSignal: MutableState<Long>,
    botSync: MutableState<BotSyncInfo>,
    scope: CoroutineScope,
    context: Context,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    settings: MutableState<AppSettings>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    activeAddrId: MutableState<String?>
) {
    // Any positive value triggers the pull, for example 1 or 5, while 0 does nothing. The value is
    // not compared with an earlier one, so each call with a positive value starts another pull.
    if (syncProfileSignal.value > 0L && botSync.value.isLinked) {
        pullProfileFromBot(
            scope = scope,
            botSync = botSync,
            context = context,
            isSyncBusy = isSyncBusy,
            addresses = addresses,
            settings = settings,
            storage = storage,
            onWidgetsChanged = onWidgetsChanged,
            activeAddrId = activeAddrId,
            explicitSync = false
        )
    }
}
