/*
 * Draws one button of a code-entry dialog, picked by kind: 0 gives a bold button that stays
 * disabled until the trimmed code has six or more characters, and any other value gives a plain
 * button without that check; both pass the trimmed text of the shared code state to onSubmit.
 */
package com.ixrozo.app.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

class SyncCodeDialogButton(
    private val onSubmit: (String) -> Unit,
    private val code: MutableState<String>,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
0 -> {
            // The lambda reads code.value when it is clicked, so typing does not need a new
            // lambda.
            val onSubmit2 = remember(onSubmit) { { onSubmit(code.value.trim()) } }
            Button(
                onClick = onSubmit2,
                enabled = code.value.trim().length >= 6,
                colors = ButtonDefaults.buttonColors(containerColor = LocalSvitloColors.current.Accent, contentColor = LocalSvitloColors.current.OnAccent)
            ) {
                Text("Підключити", fontWeight = FontWeight.Bold)
            }
        }
else -> {
            val onSubmit2 = remember(onSubmit, code) { { onSubmit(code.value.trim()) } }
            Button(
                onClick = onSubmit2,
                colors = ButtonDefaults.buttonColors(containerColor = LocalSvitloColors.current.Accent, contentColor = LocalSvitloColors.current.OnAccent)
            ) { Text("Скасувати") }
        }
}
    }
}
