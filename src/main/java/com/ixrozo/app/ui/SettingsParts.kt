package com.ixrozo.app.ui

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.Toast
import com.ixrozo.app.widget.SvitloCompactWidgetProvider
import com.ixrozo.app.widget.SvitloDialWidgetProvider
import com.ixrozo.app.widget.SvitloListWidgetProvider
import com.ixrozo.app.widget.SvitloStripWidgetProvider
import com.ixrozo.app.widget.SvitloWideWidgetProvider

/**
 * Asks the launcher to place a widget of [providerClass] on the home screen. A launcher that
 * cannot pin gets a hint to add it by hand.
 */
fun pinWidget(context: Context, providerClass: Class<out AppWidgetProvider>) {
    val manager = AppWidgetManager.getInstance(context)
    val pinned = manager.isRequestPinAppWidgetSupported &&
        manager.requestPinAppWidget(ComponentName(context, providerClass), null, null)
    if (!pinned) {
        Toast.makeText(context, "Додайте віджет вручну: утримуйте порожнє місце на робочому столі → Віджети", Toast.LENGTH_LONG).show()
    }
}

/** The widgets section's rows name the widget by its style key. */
fun launchWidgetPlacement(context: Context, styleKey: String) = pinWidget(
    context,
    when (styleKey) {
        "graph_4x2" -> SvitloWideWidgetProvider::class.java
        "clock_3x3" -> SvitloDialWidgetProvider::class.java
        "mini_2x2" -> SvitloCompactWidgetProvider::class.java
        "strip_4x1" -> SvitloStripWidgetProvider::class.java
        else -> SvitloListWidgetProvider::class.java
    },
)

/** The battery card's action (WidgetSetupAction 0): the app's settings page, to lift limits. */
fun openBatterySettings(context: Context) = WidgetSetupAction(context, 0).invoke()

/** The theme icon's description reads the mode's Ukrainian title. */
val AppThemeMode.label: String get() = titleUk
