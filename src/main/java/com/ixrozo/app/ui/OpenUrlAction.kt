/*
 * Opens url with an ACTION_VIEW intent from context. runCatching swallows any failure, such as no
 * app handling the link, and both classId branches run identical code.
 */
package com.ixrozo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

private class OpenUrlAction(private val context: Context, private val classId: Int, private val url: String) : () -> Unit {
    override fun invoke(): Unit = when(classId) {
        0 -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.let { }
        else -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.let { }

    }
}
