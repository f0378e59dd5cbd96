/*
 * Runs one update check through UpdateManager and mirrors the result into Compose states: a busy
 * flag around the call, the found update, and then either a background download or a cleared file
 * reference. Only manual checks post a status line.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.UpdateManager
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Checks for an app update. When one is found, starts downloading it in the
 * background; for [manual] checks also posts a status line.
 */
suspend fun checkUpdates(
    manual: Boolean,
    isCheckingUpdate: MutableState<Boolean>,
    updateAvailable: MutableState<AppUpdateInfo?>,
    context: Context,
    scope: CoroutineScope,
    readyApkFile: MutableState<File?>,
    updateProgress: MutableState<Int?>,
    pendingInstallAfterPerm: MutableState<Boolean>,
    updateStatusMessage: MutableState<String>
) {
    isCheckingUpdate.value = true
    // This call suspends, and the busy flag stays set for the whole of it.
    val update = UpdateManager.checkForUpdate()
    isCheckingUpdate.value = false
    updateAvailable.value = update
    if (update != null) {
        startAutoDownloadUpdate(
            context = context,
            scope = scope,
            readyApkFile = readyApkFile,
            updateProgress = updateProgress,
            pendingInstallAfterPerm = pendingInstallAfterPerm,
            update = update,
            immediate = false
        )
        // Automatic checks leave the status line untouched.
        if (manual) updateStatusMessage.value = "Знайдено v${update.versionName} — завантажуємо у фоні."
    } else {
        // Drops any file reference left from an earlier download when no update is reported.
        readyApkFile.value = null
        if (manual) updateStatusMessage.value = "У вас встановлена остання версія (v2.1)."
    }
}
