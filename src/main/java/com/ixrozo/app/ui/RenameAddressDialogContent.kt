/*
 * Stores one RenameAddressDialog call's address, callbacks and change flags, and replays that call
 * when invoked as a restart block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.SavedAddress

/**
 * Повторно викликає [RenameAddressDialog] під час перекомпозиції.
 * [onConfirm] приймає нову назву.
 */
internal class RenameAddressDialogContent(
    private val address: SavedAddress,
    private val onDismiss: () -> Unit,
    private val onConfirm: (String) -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The arguments are positional. Bit 0x1 forces the dialog to run, and the changed value
        // given to invoke is ignored.
        RenameAddressDialog(address, onDismiss, onConfirm, composer, updateChangedFlags(changedFlags or 0x1))
    }
}
