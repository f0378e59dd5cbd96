@file:Suppress("FunctionName", "ObjectPropertyName")

package com.ixrozo.app.ui

// Owners R8 merged unrelated members into: the app palette's colour getters (read from the theme
// the composer provides), `x.sp`, geometry constructors and icons. The names are the ones the
// compiled-form code calls; each member does what the member it stands for does.

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Coffee
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

private fun Composer.palette(): SvitloColors = consume(LocalSvitloColors)

object BundleCompat {
    fun getSp(value: Number): TextUnit = value.toDouble().sp
    fun Offset(x: Float, y: Float): Offset = androidx.compose.ui.geometry.Offset(x, y)

    fun getAccent(composer: Composer): Color = composer.palette().Accent
    fun getAmber(composer: Composer): Color = composer.palette().Amber
    fun getBorder(composer: Composer): Color = composer.palette().Border
    fun getCardElevated(composer: Composer): Color = composer.palette().CardElevated
    fun getGreen(composer: Composer): Color = composer.palette().Green
    fun getGreenBright(composer: Composer): Color = composer.palette().GreenBright
    fun getGreenSoft(composer: Composer): Color = composer.palette().GreenSoft
    fun getOnAccent(composer: Composer): Color = composer.palette().OnAccent
    fun getRedBright(composer: Composer): Color = composer.palette().RedBright
    fun getTextPrimary(composer: Composer): Color = composer.palette().TextPrimary
    fun getTextSecondary(composer: Composer): Color = composer.palette().TextSecondary

    @get:JvmName("checkCircleIcon") val checkCircle: ImageVector get() = Icons.Rounded.CheckCircle
    fun getCheckCircle(): ImageVector = Icons.Rounded.CheckCircle
    fun getMyLocation(): ImageVector = Icons.Filled.MyLocation
    fun getRefresh(): ImageVector = Icons.Rounded.Refresh
}

object ExceptionsKt {
    fun getSystemUpdate(): ImageVector = Icons.Rounded.SystemUpdate
    fun getSchedule(): ImageVector = Icons.Rounded.Schedule
}

object ListenableFutureKt {
    val openInNew: ImageVector get() = Icons.Rounded.OpenInNew
}

/**
 * R8 merged geometry, icons and several of the app's own composables into this owner. The app
 * composables are declared beside the screens that hold them (as extensions on this object).
 */
object RequestPermission {
    fun Size(width: Float, height: Float): Size = androidx.compose.ui.geometry.Size(width, height)
    fun getAdd(): ImageVector = Icons.Rounded.Add
    fun getCoffee(): ImageVector = Icons.Rounded.Coffee

    /** the Rounded.LinkOff icon, built on first use */
    @JvmField var _linkOff: ImageVector? = null
}

/** `ActivityResultContracts.RequestPermission` where compiled code meant the merged owner above */
object ActivityResultContracts {
    val RequestPermission get() = com.ixrozo.app.ui.RequestPermission
}

/** Theme.kt's facade, as compiled code reaches its composition local */
object ThemeKt {
    val LocalSvitloColors: ProvidableCompositionLocal<SvitloColors> get() = com.ixrozo.app.ui.LocalSvitloColors
}
