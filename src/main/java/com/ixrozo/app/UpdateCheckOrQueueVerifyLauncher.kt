/*
 * Packs two no-argument callbacks into one class. A private constructor stores a kind number and
 * shared slots, and two public constructors fill those slots for the update check (kind 0) or the
 * queue verification (kind 1). The last two slots hold different types for each kind, so invoke
 * casts them back according to classId. Each call launches a coroutine in the stored scope, which
 * runs the matching suspend routine with true as its first argument.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two callbacks sharing one class: kind 0 checks for updates unless a check is running,
 * kind 1 verifies the queues.
 */
@Suppress("UNCHECKED_CAST")
class UpdateCheckOrQueueVerifyLauncher private constructor(
    private val classId: Int,
    private val scope: CoroutineScope,
    private val busy: MutableState<*>,
    private val message: MutableState<*>,
    private val context: Context,
    private val found: MutableState<*>,
    private val result: MutableState<*>,
    private val downloadingOrStorage: Any,
    private val downloadMessageOrOnDone: Any,
) : () -> Unit {

    /**
     * Kind 0 stores its holders in busy, message, found and result, and then in the two Any slots.
     * runUpdateCheck receives them in this order.
     */
    constructor(
        scope: CoroutineScope,
        checkingUpdates: MutableState<Boolean>,
        updateMessage: MutableState<AppUpdateInfo?>,
        context: Context,
        updateAvailable: MutableState<java.io.File?>,
        updateInfo: MutableState<Int?>,
        updateDownloading: MutableState<Boolean>,
        updateDownloadMessage: MutableState<String>,
    ) : this(
        0,
        scope,
        checkingUpdates,
        updateMessage,
        context,
        updateAvailable,
        updateInfo,
        updateDownloading,
        updateDownloadMessage,
    )

    /**
     * Kind 1 puts storage and onDone into the two Any slots, and invoke casts them back to Storage
     * and a function.
     */
    constructor(
        context: Context,
        verifying: MutableState<*>,
        verifyMessage: MutableState<*>,
        mismatchedAddresses: MutableState<*>,
        verifyResult: MutableState<*>,
        storage: Storage,
        onDone: () -> Unit,
        scope: CoroutineScope,
    ) : this(1, scope, verifying, verifyMessage, context, mismatchedAddresses, verifyResult, storage, onDone)

    override fun invoke() {
        when (classId) {
            0 -> {
                // Only the update check has a guard: a true busy value drops the call.
                // Verification launches on every call.
                if (!(busy.value as Boolean)) {
                    val updateDownloading = downloadingOrStorage as MutableState<*>
                    val updateDownloadMessage = downloadMessageOrOnDone as MutableState<*>
                    scope.launch {
                        runUpdateCheck(
                            true, busy, message, context, scope, found, result, updateDownloading, updateDownloadMessage
                        )
                    }
                }
            }
            else -> {
                val storage = downloadingOrStorage as Storage
                val onDone = downloadMessageOrOnDone as () -> Unit
                scope.launch {
                    runQueueVerification(true, storage, context, onDone, busy, message, found, scope, result)
                }
            }
        }
    }
}
