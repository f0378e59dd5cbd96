/*
 * For kind 0 the argument is a queue key. A saved address with that key becomes active; if none
 * exists, a new one is created, saved and made active, local changes are pushed to the bot and the
 * push client reconnects. Either way a heartbeat is sent, onDone runs and the page index is reset
 * to 0. For other kinds the argument is a code, and svitloConnectFlow is launched in the scope
 * with the same states.
 */
package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.activeAddressId
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Selects (or creates) the address for a queue key (kind 0), or starts the connect-by-code flow (other kinds). */
internal class SvitloMainRootCallback(
    private val kind: Int,
    private val storage: Storage,
    private val context: Context,
    private val onDone: () -> Unit,
    private val addresses: MutableState<List<SavedAddress>>,
    private val activeAddressId: MutableState<String?>,
    private val settingsState: MutableState<AppSettings>,
    private val scope: CoroutineScope,
    private val syncState: MutableState<BotSyncInfo>,
    private val pageState: MutableState<*>,
) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
                0 -> {
                    val key = p as String
                    // Only the first address with a matching queue key is used, so a duplicate key
                    // never creates a second entry.
                    val existing = addresses.value.firstOrNull { it.queueKey == key }
                    if (existing != null) {
                        activeAddressId.value = existing.id
                        storage.activeAddressId = existing.id
                    } else {
                        val id = UUID.randomUUID().toString()
                        // Each new entry gets a random UUID and a title built from queueLabel. The
                        // place field depends only on the prefix: a key starting with "ЦЕК-" gets
                        // "ЦЕК", and any other key gets "м. Дніпро".
                        val saved = SavedAddress(
                            id,
                            "Черга ${AppConstants.queueLabel(key)}",
                            if (key.startsWith("ЦЕК-")) "ЦЕК" else "м. Дніпро",
                            "",
                            "",
                            key,
                            AppConstants.dsoForQueue(key),
                        )
                        // The same new list is assigned to state, saved and passed to
                        // pushLocalChangesToBot, so all three see one list.
                        val next = addresses.value + saved
                        addresses.value = next
                        activeAddressId.value = id
                        storage.saveAddresses(next)
                        storage.activeAddressId = id
                        val s = settingsState.value
                        pushLocalChangesToBot(scope, addresses, settingsState, syncState, next, s)
                        PushClient.reconnectNow(context)
                    }
                    sendHeartbeat(scope, storage, context, false)
                    onDone()
                    (pageState as MutableIntState).intValue = 0
                }
                else -> {
                    val code = p as String
                    // The flow runs in a coroutine, so invoke returns before any address is
                    // connected.
                    scope.launch {
                        svitloConnectFlow(addresses, code, storage, context, activeAddressId, settingsState, syncState, scope, onDone, pageState)
                    }
                }
            }
    }
}
