/*
 * Shows a picker that binds a newly placed home-screen widget to one of the saved addresses.
 * onCreate reads the widget id from the launching intent, sets a canceled result that carries that
 * id, and closes at once if the id is invalid. Otherwise it loads the addresses once from Storage
 * and shows either the picker or an empty-state message. Picking an address saves the
 * widget-to-address mapping, and finishAddPinnedWidget then redraws the widgets, replaces the
 * result with RESULT_OK and finishes.
 */
package com.ixrozo.app.ui

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.widget.WidgetUpdater

/**
 * Opened by the launcher when a widget is placed (or pinned from the settings): the user picks one
 * of the saved addresses for the new widget. Backing out leaves the widget unplaced.
 */
class WidgetConfigActivity : ComponentActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the extra, and resultIntent copies whatever
     * value it holds, so it must be assigned before the first setResult.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing extra both end up as INVALID_APPWIDGET_ID.
        appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        // A cancel result is set before anything else, so every exit that never reaches
        // finishAddPinnedWidget reports cancel. The later RESULT_OK from finishAddPinnedWidget
        // overwrites it.
        setResult(Activity.RESULT_CANCELED, resultIntent())
        // With no valid id there is nothing to bind, so the activity closes with the canceled
        // result set just above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        val storage = Storage(this)
        // The list is read once here and captured by setContent, so addresses added elsewhere
        // while this screen is open do not appear.
        val addresses = storage.getAddresses()
        setContent {
            SvitloTheme(themeMode = AppThemeMode.fromKey(storage.getSettings().themeMode)) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    if (addresses.isEmpty()) NoAddresses() else AddressPicker(addresses)
                }
            }
        }
    }

    /** Binds the widget to the picked address and places it. */
    fun bindAddress(address: SavedAddress) {
        // The mapping is saved before finishAddPinnedWidget, so it is already stored when the
        // widgets are redrawn.
        Storage(this).setWidgetProfile(appWidgetId, address.id)
        finishAddPinnedWidget(this)
    }

    /**
     * Used for both the canceled and the OK result, so the launcher always gets the same widget id
     * back.
     */
    internal fun resultIntent(): Intent =
        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

    @Composable
    private fun AddressPicker(addresses: List<SavedAddress>) {
        LazyColumn(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Text(text = "Адреса для віджета", fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
            // Keys must be unique in a LazyColumn, so two addresses with the same id would fail
            // here.
            items(addresses, key = { it.id }) { address ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { bindAddress(address) },
                    shape = RoundedCornerShape(12.dp),
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Text(text = address.displayTitle, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(
                            text = "Черга ${AppConstants.queueLabel(address.queueKey)}",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun NoAddresses() {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(text = "Ще немає збережених адрес", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Відкрийте «Світло Дніпро» та додайте хоча б одну адресу або чергу, а потім поверніться до налаштування віджета.",
                fontSize = 13.sp,
                lineHeight = 18.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(14.dp))
            // This path reports success without calling bindAddress, so no address is stored for
            // this widget id.
            Button(
                onClick = { finishAddPinnedWidget(this@WidgetConfigActivity) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                shape = RoundedCornerShape(12.dp),
            ) {
                Text(text = "Повернутись до налаштування", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Places the widget being configured: draws it (with its bound address, else the active one),
 * reports success to the launcher and closes the activity.
 */
fun finishAddPinnedWidget(activity: WidgetConfigActivity) {
    // The redraw runs before the result is set and the activity finishes.
    WidgetUpdater.updateAll(activity)
    activity.setResult(Activity.RESULT_OK, activity.resultIntent())
    activity.finish()
}
