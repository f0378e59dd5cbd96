/*
 * Turns three kinds of toggle into state, storage and service changes. Kind 0 flips notifyEnabled
 * on the matching address, saves the list, reconnects the push client and shows a toast. Kind 1
 * stores the live push flag and starts or stops the live service. Other kinds store the test push
 * flag and reconnect. The holder state contains a list for kind 0 and a Boolean for the others.
 */
package com.ixrozo.app

import com.ixrozo.app.data.testPushEnabled
import com.ixrozo.app.data.livePushServiceEnabled
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.worker.LivePushService

/** Toggles notifications of an address (kind 0), the live push service (kind 1) or test pushes (other kinds). */
internal class SvitloPushToggleCallback(
    private val kind: Int,
    private val storage: Storage,
    private val context: Context,
    private val stateHolder: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        val storage = this.storage
        val context = this.context
        when (kind) {
                0 -> {
                    val id = p as SavedAddress
                    // Addresses are matched by id, so only that entry flips; if no id matches, the
                    // unchanged list is still saved and the client still reconnects.
                    val next = (stateHolder.value as List<SavedAddress>).map { if (it.id == id.id) it.copy(notifyEnabled = !it.notifyEnabled) else it }
                    stateHolder.value = next
                    storage.saveAddresses(next)
                    PushClient.reconnectNow(context)
                    // The argument holds the state before the toggle, so a false notifyEnabled
                    // means notifications were just turned on.
                    val state = if (!id.notifyEnabled) "увімкнено" else "вимкнено"
                    Toast.makeText(
                        this.context,
                        "Сповіщення для «${id.displayTitle}» $state",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                1 -> {
                    val enabled = p as Boolean
                    stateHolder.value = enabled
                    storage.livePushServiceEnabled = enabled
                    // Stopping and starting follow the new flag directly, so repeated calls with
                    // the same value repeat the same service call.
                    if (enabled) LivePushService.ensureRunning(context)
                    else LivePushService.stop(context)
                }
                else -> {
                    val on = p as Boolean
                    stateHolder.value = on
                    storage.testPushEnabled = on
                    PushClient.reconnectNow(context)
                }
            }
    }
}
