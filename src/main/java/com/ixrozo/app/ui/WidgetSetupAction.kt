/*
 * Runs one setup step each time it is invoked as a no-argument callback. Id 0 shows a toast asking
 * for unrestricted battery use and opens the system screen for it, and every other id passes a
 * widget provider class to pinWidget.
 */
package com.ixrozo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import com.ixrozo.app.widget.SvitloCompactWidgetProvider
import com.ixrozo.app.widget.SvitloDialWidgetProvider
import com.ixrozo.app.widget.SvitloListWidgetProvider
import com.ixrozo.app.widget.SvitloStripWidgetProvider
import com.ixrozo.app.widget.SvitloWideWidgetProvider

// classId 0 opens battery settings, the others pin one widget type each
class WidgetSetupAction(
    private val context: Context,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val ctx = context
                // The toast is shown first so that its hint stays on screen while the settings
                // screen opens.
                Toast.makeText(ctx,"Оберіть «Батарея» → «Без обмежень» для фонової роботи", Toast.LENGTH_LONG).show()
                // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
                // If the app details screen fails to start, the battery optimization list is
                // tried, and a failure there is ignored as well, leaving only the toast.
                runCatching {
                    ctx.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${ctx.packageName}"),
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }.getOrElse {
                    // App details screen unavailable: fall back to the battery optimization list
                    runCatching {
                        ctx.startActivity(
                            Intent(
                                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
            // Any id outside 0 to 4, negative ones included, falls through to the else branch and
            // pins the list widget.
            1 -> pinWidget(context, SvitloWideWidgetProvider::class.java)
            2 -> pinWidget(context, SvitloDialWidgetProvider::class.java)
            3 -> pinWidget(context, SvitloCompactWidgetProvider::class.java)
            4 -> pinWidget(context, SvitloStripWidgetProvider::class.java)
            else -> pinWidget(context, SvitloListWidgetProvider::class.java)
        }
    }
}
