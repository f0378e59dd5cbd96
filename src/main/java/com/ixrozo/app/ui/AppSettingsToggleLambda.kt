package com.ixrozo.app.ui

import com.ixrozo.app.data.AppSettings

// classId selects which boolean setting the toggle writes into a copy of the settings
class AppSettingsToggleLambda(
    private val classId: Int,
    private val settings: AppSettings,
    private val onSettingsChange: (AppSettings) -> Unit,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        // Each call copies the settings captured at construction. Any classId outside 0–4 writes
        // testMode.
        when (classId) {
            0 -> onSettingsChange(
                settings.copy(
                    serverSync = enabled
                )
            )
            // Turning stuck-queue alerts or auto-verify on or off clears queuesVerified, so queues
            // must be verified again under the new setting.
            1 -> onSettingsChange(
                settings.copy(
                    stuckQueueAlerts = enabled,
                    queuesVerified = false
                )
            )
            2 -> onSettingsChange(
                settings.copy(
                    autoVerifyQueue = enabled,
                    queuesVerified = false
                )
            )
            3 -> onSettingsChange(
                settings.copy(
                    phantomOutageAlert = enabled
                )
            )
            4 -> onSettingsChange(
                settings.copy(
                    phantomOutageAutoConfirm = enabled
                )
            )
            else -> onSettingsChange(
                settings.copy(
                    testMode = enabled
                )
            )
        }
    }
}
