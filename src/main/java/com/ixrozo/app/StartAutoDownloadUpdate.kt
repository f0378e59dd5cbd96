/*
 * Downloads an update APK through UpdateManager and mirrors its progress into updateProgress. It
 * then keeps the downloaded file and opens the installer only when asked to.
 */
package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.UpdateManager
import java.io.File

suspend fun startAutoDownloadUpdate(
    context: Context,
    info: AppUpdateInfo,
    updateProgress: MutableState<Int?>,
    openInstallerWhenReady: Boolean,
    readyApkFile: MutableState<File?>,
    pendingInstallAfterPerm: MutableState<Boolean>
) {
    // Set to 1 before the download starts so the UI shows progress at once; onProgress overwrites
    // it as data arrives.
    updateProgress.value = 1
    val result = UpdateManager.downloadApk(
        context = context,
        apkUrl = info.apkUrl,
        versionCode = info.versionCode,
        onProgress = { updateProgress.value = it }
    )
    // Set back to null after either outcome, which hides the progress display.
    updateProgress.value = null

    // The file is kept in readyApkFile even when the installer is not opened, so it stays
    // available for a later install.
    result.onSuccess { file ->
        readyApkFile.value = file
        if (openInstallerWhenReady) {
            launchInstallerSafely(context, pendingInstallAfterPerm, file)
        }
    }
    result.onFailure {
        // A toast appears only for an install the user is waiting on; a download that was not
        // meant to open the installer fails silently.
        if (openInstallerWhenReady) {
            Toast.makeText(context, "Помилка завантаження оновлення. Перевірте інтернет.", Toast.LENGTH_LONG).show()
        }
    }
}
