/*
 * Renders one lazy-list item: a card whose button starts the home screen, where the user adds
 * widgets. The class is itself a composable function of LazyItemScope, so an instance can be
 * passed wherever item content is expected, and the scope it receives goes unused.
 */
package com.ixrozo.app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class WidgetsSectionItem(private val context: Context) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        SectionCard("Віджети на робочий стіл") {
            // ACTION_MAIN with CATEGORY_HOME opens the launcher. NEW_TASK allows the start when
            // context is not an Activity.
            TextButton(onClick = {
                context.startActivity(
                    Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }) {
                Text("Перейти на робочий стіл")
            }
        }
    }
}
