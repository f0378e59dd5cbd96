/*
 * Stores the arguments of one SvitloMainRoot call so that the Compose runtime, which calls back
 * with a composer and a flag word, can run that root again with the same values. The fields follow
 * the root's parameter order, and dirtyFlags is passed as an ordinary positional argument between
 * onBack and onAction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.Storage
import com.ixrozo.app.ui.AppThemeMode

// Restart lambda: recomposes SvitloMainRoot with the same arguments.
internal class SvitloMainRootRestart(
    private val storage: Storage,
    private val mode: AppThemeMode,
    private val onSelect: (AppThemeMode) -> Unit,
    private val title: String?,
    private val onBack: () -> Unit,
    private val dirtyFlags: Int,
    private val onAction: () -> Unit,
    private val onChange: (Boolean) -> Unit,
    private val onSubmit: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed word is ignored. The saved changedFlags, with bit 0 set, go through
     * updateChangedFlags instead.
     */
    override fun invoke(composer: Composer, changed: Int) =
        SvitloMainRoot(
            storage,
            mode,
            onSelect,
            title,
            onBack,
            dirtyFlags,
            onAction,
            onChange,
            onSubmit,
            onDismiss,
            composer,
            updateChangedFlags(changedFlags or 0b1),
        )
}
