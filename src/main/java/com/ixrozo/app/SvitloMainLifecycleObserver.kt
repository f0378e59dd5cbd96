/*
 * Reacts to lifecycle events to keep the app's foreground state in step. On resume it marks the UI
 * visible and bumps a resume counter. It then starts push listening and the live push service,
 * reports the app as open, and pulls the bot profile when linked. It also retries an APK install
 * that was waiting for permission. On pause it marks the UI hidden and reports the app as closed;
 * other events are ignored. All shared values are Compose state holders passed in, so the UI reads
 * what this observer writes.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.UpdateManager
import com.ixrozo.app.worker.LivePushService
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class SvitloMainLifecycleObserver(
    private val context: Context,
    private val visible: MutableState<Boolean>,
    private val resumeCount: MutableIntState,
    private val scope: CoroutineScope,
    private val storage: Storage,
    private val botSync: MutableState<BotSyncInfo>,
    private val isSyncBusy: MutableState<Boolean>,
    private val addresses: MutableState<List<SavedAddress>>,
    private val settings: MutableState<AppSettings>,
    private val onWidgetsChanged: () -> Unit,
    private val activeAddrId: MutableState<String?>,
    private val pendingInstallAfterPerm: MutableState<Boolean>,
    private val readyApkFile: MutableState<File?>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> { visible.value = false; sendHeartbeat(scope, storage, context, false) }
            else -> Unit
        }
    }

    private fun onResume() {
        visible.value = true
        // The counter only grows, so code reading it can rerun work once per resume.
        resumeCount.intValue += 1
        PushClient.startLiveListener(context)
        PushClient.pollPendingPushesAsync(context)
        LivePushService.ensureRunning(context)
        sendHeartbeat(scope, storage, context, true)
        // This automatic pull passes explicitSync = false, unlike the user-triggered sync action.
        if (botSync.value.isLinked) {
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
                explicitSync = false,
            )
        }
        // Resume an install that was waiting for the "install unknown apps" permission
        if (pendingInstallAfterPerm.value && UpdateManager.canInstallPackages(context)) {
            // If the saved APK is unset or no longer on disk, the pending flag is cleared so later
            // resumes stop retrying. If permission is still missing, the flag stays set for the
            // next resume.
            readyApkFile.value?.takeIf { it.exists() }
                ?.let { launchInstallerSafely(context, pendingInstallAfterPerm, it) }
                ?: run { pendingInstallAfterPerm.value = false }
        }
    }
}
