/*
 * Wraps startAutoDownloadUpdate as a callback that takes the offered AppUpdateInfo. Its three
 * stored holders are passed by position as the ready-file, progress and pending-install states.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppUpdateInfo
import kotlinx.coroutines.CoroutineScope

/** Starts the automatic download of an offered update. */
class UpdateAutoDownloadCallback(
    private val context: Context,
    private val scope: CoroutineScope,
    private val updateInstalled: MutableState<java.io.File?>,
    private val updateDownloading: MutableState<Int?>,
    private val updateDownloadMessage: MutableState<Boolean>,
    private val classId: Int,
) : (AppUpdateInfo) -> Unit {

    /**
     * Every classId takes the same call with immediate set, so the installer opens as soon as the
     * update file is ready.
     */
    override fun invoke(info: AppUpdateInfo) {
        when (classId) {
            0 -> startAutoDownloadUpdate(
                context, scope, updateInstalled, updateDownloading, updateDownloadMessage, info, true
            )
            else -> startAutoDownloadUpdate(
                context, scope, updateInstalled, updateDownloading, updateDownloadMessage, info, true
            )
        }
    }
}
