/*
 * The private constructor keeps classId plus two untyped slots, testTapsOrOnResult and
 * onDoneOrStatus. invoke casts these back by kind, so each only fits the constructor that set it.
 * Kind 0 does its work asynchronously in the given scope. Kind 1 runs entirely inside invoke: it
 * updates the state and storage, reconnects and sends a heartbeat, and ends with a Toast and a
 * counter reset.
 */
package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two callbacks sharing one class: kind 0 starts a storage task in the scope,
 * kind 1 selects (or creates) the test group address.
 */
@Suppress("UNCHECKED_CAST")
class BotLinkOrTestGroupAction private constructor(
    private val classId: Int,
    private val scope: CoroutineScope,
    private val addresses: MutableState<List<SavedAddress>>,
    private val storage: Storage,
    private val testTapsOrOnResult: Any,
    private val activeAddressId: MutableState<String?>,
    private val onDoneOrStatus: Any,
    private val context: Context,
) : () -> Unit {

    /**
     * Fixes kind 1; testTaps goes into the first untyped slot and onDone into the second.
     */
    constructor(
        storage: Storage,
        context: Context,
        onDone: () -> Unit,
        addresses: MutableState<List<SavedAddress>>,
        activeAddressId: MutableState<String?>,
        scope: CoroutineScope,
        testTaps: MutableIntState,
    ) : this(1, scope, addresses, storage, testTaps, activeAddressId, onDone, context)

    /**
     * Fixes kind 0; onResult and status fill the untyped slots and, with the other fields, are
     * handed to runStorageTask in this order.
     */
    constructor(
        scope: CoroutineScope,
        addresses: MutableState<List<SavedAddress>>,
        storage: Storage,
        onResult: Function1<*, *>,
        activeAddressId: MutableState<String?>,
        status: MutableState<*>,
        context: Context,
    ) : this(0, scope, addresses, storage, onResult, activeAddressId, status, context)

    override fun invoke() {
        when (classId) {
            0 -> {
                val onResult = testTapsOrOnResult as Function1<*, *>
                val status = onDoneOrStatus as MutableState<*>
                // invoke returns as soon as the coroutine is launched; runStorageTask runs later
                // inside scope and is cancelled together with it.
                scope.launch {
                    runStorageTask(addresses, storage, onResult, activeAddressId, status, context)
                }
            }
            else -> {
                // The first address whose queueKey equals the fixed test key is activated and
                // saved as active instead of being added again.
                val testAddress = addresses.value.firstOrNull { it.queueKey == "\u0422\u0435\u0441\u0442-1" }
                if (testAddress != null) {
                    activeAddressId.value = testAddress.id
                    storage.setActiveAddressId(testAddress.id)
                } else {
                    // Otherwise a new address with a random UUID id is appended, and the list and
                    // active id go to both the state and storage, as in the found branch.
                    val created = SavedAddress(
                        UUID.randomUUID().toString(),
                        "\u0422\u0435\u0441\u0442-1",
                        "\u043c. \u0414\u043d\u0456\u043f\u0440\u043e",
                        "",
                        "",
                        "\u0422\u0435\u0441\u0442-1",
                        AppConstants.DSO_DTEK,
                    )
                    val updated = addresses.value + created
                    addresses.value = updated
                    activeAddressId.value = created.id
                    storage.saveAddresses(updated)
                    storage.setActiveAddressId(created.id)
                }
                // Both branches reach here, so the reconnect, the heartbeat and onDone happen
                // whether the test address was found or created; the tap counter is set back to 0
                // only after the Toast.
                PushClient.reconnectNow(context)
                sendHeartbeat(scope, storage, context, false)
                (onDoneOrStatus as () -> Unit)()
                Toast.makeText(
                    context,
                    "\u041e\u0431\u0440\u0430\u043d\u043e \u0442\u0435\u0441\u0442\u043e\u0432\u0443 \u0433\u0440\u0443\u043f\u0443 \u0422\u0435\u0441\u0442-1",
                    Toast.LENGTH_SHORT,
                ).show()
                (testTapsOrOnResult as MutableIntState).intValue = 0
            }
        }
    }
}
