/*
 * Each kind builds an AppSettings value and hands it to updateSettingsAndSync. That function saves
 * the value, reacts only to the compared fields that differ from the current settings, and always
 * pushes the full settings to the bot. invoke casts value by kind: a String for 0, an AppSettings
 * for 1, a Boolean otherwise. A mismatched value throws ClassCastException. The settingsPushBusy
 * and settingsPushMessage fields reach updateSettingsAndSync in its live-service-flag and
 * address-list positions.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.ui.AppThemeMode
import kotlinx.coroutines.CoroutineScope

/**
 * Settings callbacks sharing one class: kind 0 changes the format, kind 1 applies new settings,
 * other kinds toggle a flag. Each stores the settings and syncs them.
 */
class SettingsChangeCallback(
    private val settings: MutableState<AppSettings>,
    private val storage: Storage,
    private val updateSettings: (AppThemeMode) -> Unit,
    private val context: Context,
    private val settingsPushBusy: MutableState<Boolean>,
    private val settingsPushMessage: MutableState<List<SavedAddress>>,
    private val scope: CoroutineScope,
    private val visibleOutagePushStatus: MutableState<BotSyncInfo>,
    private val classId: Int,
) : (Any?) -> Unit {

    /**
     * Fixes classId to 1, so callbacks built this way always apply a whole AppSettings; kind 0 and
     * the flag kinds need the primary constructor, which takes classId last.
     */
    constructor(
        storage: Storage,
        updateSettings: (AppThemeMode) -> Unit,
        context: Context,
        settings: MutableState<AppSettings>,
        settingsPushBusy: MutableState<Boolean>,
        settingsPushMessage: MutableState<List<SavedAddress>>,
        scope: CoroutineScope,
        visibleOutagePushStatus: MutableState<BotSyncInfo>,
    ) : this(
        settings,
        storage,
        updateSettings,
        context,
        settingsPushBusy,
        settingsPushMessage,
        scope,
        visibleOutagePushStatus,
        1,
    )

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val newFmt = value as String
                // copy is called positionally with every componentN of current. This works because
                // a data class's copy parameters follow the componentN order, so adding or
                // reordering primary-constructor properties shifts the slot that newFmt lands in.
                val current = settings.value
                // Only the tenth field (the format) changes.
                val newSettings = current.copy(
                    current.component1(),
                    current.component2(),
                    current.component3(),
                    current.component4(),
                    current.component5(),
                    current.component6(),
                    current.component7(),
                    current.component8(),
                    current.component9(),
                    newFmt,
                    current.component11(),
                    current.component12(),
                )
                // updateSettingsAndSync reads settings.value as the previous value before
                // overwriting it, so the state must still hold the old settings here; writing
                // newSettings first would hide every change from its comparisons.
                updateSettingsAndSync(
                    storage, updateSettings, context, settings, settingsPushBusy, settingsPushMessage, scope,
                    visibleOutagePushStatus, newSettings
                )
            }
            1 -> {
                // A caller-built AppSettings is applied as given; compared fields that equal the
                // current ones trigger none of the side effects, while saving and the bot push
                // still happen.
                val newSet = value as AppSettings
                updateSettingsAndSync(
                    storage, updateSettings, context, settings, settingsPushBusy, settingsPushMessage, scope,
                    visibleOutagePushStatus, newSet
                )
            }
            else -> {
                // Any classId other than 0 or 1 ends up here, and a value that is not a Boolean
                // throws.
                val enabled = value as Boolean
                val current = settings.value
                // Only the eleventh field (a flag) changes.
                val newSettings = current.copy(
                    current.component1(),
                    current.component2(),
                    current.component3(),
                    current.component4(),
                    current.component5(),
                    current.component6(),
                    current.component7(),
                    current.component8(),
                    current.component9(),
                    current.component10(),
                    enabled,
                    current.component12(),
                )
                updateSettingsAndSync(
                    storage, updateSettings, context, settings, settingsPushBusy, settingsPushMessage, scope,
                    visibleOutagePushStatus, newSettings
                )
            }
        }
    }
}
