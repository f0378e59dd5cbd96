/*
 * Hosts the Compose UI: it creates one Storage, seeds the theme mode from its settings, and passes
 * state and callbacks down to SvitloMainRoot. An address id from the launch intent or a later
 * intent is kept in observable state until the root reports it consumed, which clears it. A
 * notification-permission result only bumps a counter for the root to react to. Widget refreshes
 * go through WidgetUpdater when the root asks.
 */
package com.ixrozo.app

import com.ixrozo.app.data.settings
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ixrozo.app.data.Storage
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.ui.SvitloTheme
import com.ixrozo.app.ui.resolveIsDarkTheme
import com.ixrozo.app.widget.WidgetUpdater

class MainActivity : ComponentActivity() {
    /**
     * Compose state, so an id set from onNewIntent recomposes the content with the new request;
     * null means nothing is pending.
     */
    private var requestedAddressId by mutableStateOf<String?>(null)
    /**
     * The result launcher is registered at construction, before the activity starts. Granted and
     * denied both bump the counter.
     */
    private val notifPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { notifPermTick++ }

    /** Бампер для перезапуску init боксу після системного діалогу Android 13+. */
    private var notifPermTick by mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start reads the launch intent's address: a recreated activity (rotation, a
        // restored task) holds the same intent, whose request was already consumed.
        if (savedInstanceState == null) requestedAddressId = intent?.getStringExtra("extra_open_address_id")

        val storage = Storage(this)

        setContent {
            // remember keeps the mode across recompositions. After the first read from settings,
            // changes arrive only through onThemeModeChange.
            var themeMode by remember {
                mutableStateOf(AppThemeMode.fromKey(storage.settings.themeMode))
            }
            val isDarkTheme = resolveIsDarkTheme(themeMode)
            // Keyed on isDarkTheme, so bar styles are reapplied only when dark and light flip.
            // Transparent scrims let content draw behind both bars.
            LaunchedEffect(isDarkTheme) {
                val barStyle =
                    if (isDarkTheme) {
                        SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                    } else {
                        SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
                    }
                enableEdgeToEdge(statusBarStyle = barStyle, navigationBarStyle = barStyle)
            }
            SvitloTheme(themeMode = themeMode) {
                SvitloMainRoot(
                    storage = storage,
                    themeMode = themeMode,
                    onThemeModeChange = { themeMode = it },
                    openAddressIdFromIntent = requestedAddressId,
                    onConsumedOpenAddressIntent = { requestedAddressId = null },
                    notifPermTick = notifPermTick,
                    onRequestNotifPermIfNeeded = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    },
                    onAppInForegroundChanged = { },
                    onNotificationSavedFromHelp = { },
                    onWidgetSync = {
                        WidgetUpdater.updateAll(this@MainActivity)
                    },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing or blank id leaves any pending request untouched.
        setIntent(intent)
        val id = intent.getStringExtra("extra_open_address_id")
        if (!id.isNullOrBlank()) requestedAddressId = id
    }
}
