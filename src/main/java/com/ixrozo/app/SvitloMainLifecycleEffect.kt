/*
 * Serves as a Compose DisposableEffect body. Each run builds one lifecycle observer from the
 * thirteen states, callbacks and services it was given and attaches it to the owner's lifecycle.
 * The returned result carries that same owner and observer instance, which pairs this registration
 * with its disposal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import com.ixrozo.app.data.BotSyncInfo
import androidx.lifecycle.LifecycleOwner
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

// DisposableEffect body of SvitloMainRoot: registers the lifecycle observer and removes it on dispose.
internal class SvitloMainLifecycleEffect(
    private val owner: LifecycleOwner,
    private val context: Context,
    private val addressState: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
    private val scope: CoroutineScope,
    private val storage: Storage,
    private val stateA: MutableState<BotSyncInfo>,
    private val stateB: MutableState<Boolean>,
    private val stateC: MutableState<List<SavedAddress>>,
    private val stateD: MutableState<AppSettings>,
    private val onClose: () -> Unit,
    private val stateE: MutableState<String?>,
    private val stateF: MutableState<Boolean>,
    private val stateG: MutableState<java.io.File?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableScope: DisposableEffectScope): DisposableEffectResult {
        // A fresh observer is built on each run of the effect rather than reused, and it receives
        // every constructor field except owner, in declaration order.
        val observer = SvitloMainLifecycleObserver(
            context,
            addressState,
            tabIndex,
            scope,
            storage,
            stateA,
            stateB,
            stateC,
            stateD,
            onClose,
            stateE,
            stateF,
            stateG,
        )
        val lifecycle = owner.lifecycle
        lifecycle.addObserver(observer)
        // The owner and the exact observer instance just added are handed to the result, so
        // disposal works on the observer this run attached.
        return SvitloMainRootDisposable(owner, 0, observer)
    }
}
