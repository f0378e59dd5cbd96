/*
 * Draws one small fixed piece of dashboard UI chosen by classId, with colours taken from the
 * palette in LocalSvitloColors. invoke does all of its work inside composer.call. The companion
 * holds a ready instance for each id from 0 to 17, so callers can pass these shared objects and
 * need not build new ones.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The screens' shared composable lambdas that take no receiver (the ones with a receiver are
 * DashboardScopedContent); classId picks the body. Ids the screens
 * never show draw nothing.
 */
class DashboardStaticContent(private val classId: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.call {
        // The palette is read once, before the branch, so every body uses the same colour set. It
        // is read even for ids that draw nothing.
        val c = LocalSvitloColors.current
        // The when has no else branch. An id such as 2, passed by INSTANCE_2, matches no case, so
        // the call emits no UI.
        when (classId) {
            // The status dialog's re-check button
            1 -> Icon(Icons.Rounded.Refresh, "Перевірити ще раз", Modifier.size(18.dp), c.TextSecondary)
            // The day card's copy button
            5 -> Icon(Icons.Rounded.ContentCopy, "Скопіювати графік", Modifier.padding(7.dp).size(15.dp), c.TextSecondary)
            // The feed's channel button
            6 -> Row(Modifier.padding(horizontal = 11.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the "Канал" text next to it already
                // labels the button.
                Icon(Icons.AutoMirrored.Rounded.Send, null, Modifier.size(14.dp), c.Accent)
                // This puts a 5 dp gap between the 14 dp icon and the label. Both are tinted with
                // the same Accent colour.
                Spacer(Modifier.width(5.dp))
                Text("Канал", color = c.Accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    /**
     * Each INSTANCE_n wraps id n, and INSTANCE wraps id 0, giving 18 shared instances.
     */
    companion object {
        @JvmField val INSTANCE = DashboardStaticContent(0)
        @JvmField val INSTANCE_1 = DashboardStaticContent(1)
        @JvmField val INSTANCE_2 = DashboardStaticContent(2)
        @JvmField val INSTANCE_3 = DashboardStaticContent(3)
        @JvmField val INSTANCE_4 = DashboardStaticContent(4)
        @JvmField val INSTANCE_5 = DashboardStaticContent(5)
        @JvmField val INSTANCE_6 = DashboardStaticContent(6)
        @JvmField val INSTANCE_7 = DashboardStaticContent(7)
        @JvmField val INSTANCE_8 = DashboardStaticContent(8)
        @JvmField val INSTANCE_9 = DashboardStaticContent(9)
        @JvmField val INSTANCE_10 = DashboardStaticContent(10)
        @JvmField val INSTANCE_11 = DashboardStaticContent(11)
        @JvmField val INSTANCE_12 = DashboardStaticContent(12)
        @JvmField val INSTANCE_13 = DashboardStaticContent(13)
        @JvmField val INSTANCE_14 = DashboardStaticContent(14)
        @JvmField val INSTANCE_15 = DashboardStaticContent(15)
        @JvmField val INSTANCE_16 = DashboardStaticContent(16)
        @JvmField val INSTANCE_17 = DashboardStaticContent(17)
    }
}
