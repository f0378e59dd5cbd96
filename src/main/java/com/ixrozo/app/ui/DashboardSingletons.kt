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
 * ComposableSingletons$DashboardScreenKt$lambda_5$1); classId picks the body. Ids the screens
 * never show draw nothing.
 */
class DashboardScreenLambda1(private val classId: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.call {
        val c = LocalSvitloColors.current
        when (classId) {
            // The status dialog's re-check button
            1 -> Icon(Icons.Rounded.Refresh, "Перевірити ще раз", Modifier.size(18.dp), c.TextSecondary)
            // The day card's copy button
            5 -> Icon(Icons.Rounded.ContentCopy, "Скопіювати графік", Modifier.padding(7.dp).size(15.dp), c.TextSecondary)
            // The feed's channel button
            6 -> Row(Modifier.padding(horizontal = 11.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.AutoMirrored.Rounded.Send, null, Modifier.size(14.dp), c.Accent)
                Spacer(Modifier.width(5.dp))
                Text("Канал", color = c.Accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    companion object {
        @JvmField val INSTANCE = DashboardScreenLambda1(0)
        @JvmField val INSTANCE_1 = DashboardScreenLambda1(1)
        @JvmField val INSTANCE_2 = DashboardScreenLambda1(2)
        @JvmField val INSTANCE_3 = DashboardScreenLambda1(3)
        @JvmField val INSTANCE_4 = DashboardScreenLambda1(4)
        @JvmField val INSTANCE_5 = DashboardScreenLambda1(5)
        @JvmField val INSTANCE_6 = DashboardScreenLambda1(6)
        @JvmField val INSTANCE_7 = DashboardScreenLambda1(7)
        @JvmField val INSTANCE_8 = DashboardScreenLambda1(8)
        @JvmField val INSTANCE_9 = DashboardScreenLambda1(9)
        @JvmField val INSTANCE_10 = DashboardScreenLambda1(10)
        @JvmField val INSTANCE_11 = DashboardScreenLambda1(11)
        @JvmField val INSTANCE_12 = DashboardScreenLambda1(12)
        @JvmField val INSTANCE_13 = DashboardScreenLambda1(13)
        @JvmField val INSTANCE_14 = DashboardScreenLambda1(14)
        @JvmField val INSTANCE_15 = DashboardScreenLambda1(15)
        @JvmField val INSTANCE_16 = DashboardScreenLambda1(16)
        @JvmField val INSTANCE_17 = DashboardScreenLambda1(17)
    }
}

// The singletons objects under the binary names the compiled callers use.
typealias `ComposableSingletons$DashboardScreenKt` = ComposableSingletonsDashboardScreenKt
typealias `ComposableSingletons$SettingsAndAddressScreensKt` = ComposableSingletonsSettingsAndAddressScreensKt
typealias `ComposableSingletons$FeedAndQueuesScreensKt` = ComposableSingletonsFeedAndQueuesScreensKt
