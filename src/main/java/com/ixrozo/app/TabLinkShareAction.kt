/*
 * One lambda class that serves three roles, chosen by classId. Id 0 hands an Int to setCounter
 * with a snapshot int state as the target. Id 1 opens a URL string from MainActivity through an
 * ACTION_VIEW intent. Any other id shares a text through a chooser. Value and target are untyped,
 * so a call that does not match its id throws ClassCastException at the casts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

// Shared lambdas of SvitloMainRoot: selecting a tab, opening a link and sharing the schedule text.
internal class TabLinkShareAction(private val classId: Int, private val target: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (classId) {
            1 -> {
                val url = value as String
                val activity = target as MainActivity
                // runCatching swallows any failure to start the activity, for example when no app
                // handles the intent, so the tap does nothing and the app does not crash.
                runCatching {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    )
                }
            }
            0 -> setCounter(value as Int, target as ParcelableSnapshotMutableIntState)
            else -> {
                val txt = value as String
                val activity = target as MainActivity
                runCatching {
                    activity.startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, txt)
                            },
                            "Поділитися графіком",
                        ),
                    )
                }
            }
        }
    }
}
