/*
 * Calls one of four composables chosen by kind, casting f0 and f1 to that callee's parameter
 * types; any kind other than 0, 1 or 2 goes to SyncCodeDialog.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.Composable

class TwoArgumentContent(
    private val f0: Any?,
    private val f1: Function<*>,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
when (kind) {
 0 -> SvitloTheme(f0 as AppThemeMode, f1 as @Composable (() -> Unit))
 1 -> LinkRow(f0 as String, f1 as (() -> Unit))
 2 -> SectionCard(f0 as String, f1 as @Composable (() -> Unit))
else -> SyncCodeDialog(f0 as (() -> Unit), f1 as ((String) -> Unit))
}
        return Unit
    }
}
