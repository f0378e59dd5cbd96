/*
 * Stores the arguments of one AddAddressSheet call and replays that call when the runtime invokes
 * this object as a restart block with a Composer. The fields are fixed at construction, so every
 * replay sees the values captured then.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.SavedAddress

/**
 * Повторно викликає [AddAddressSheet] з тими самими параметрами під час перекомпозиції.
 */
internal class AddAddressSheetContent(
    private val hasLocationPermission: Boolean,
    private val hasNotificationPermission: Boolean,
    private val onDismiss: () -> Unit,
    private val onResult: (SavedAddress) -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The changed argument passed in by the runtime is not read. The stored changedFlags are used
     * instead.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Bit 0x1 marks the call as forced, so AddAddressSheet runs its body instead of skipping
        // on unchanged inputs.
        AddAddressSheet(
            hasLocationPermission = hasLocationPermission,
            hasNotificationPermission = hasNotificationPermission,
            onDismiss = onDismiss,
            onResult = onResult,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 0x1),
        )
    }
}
