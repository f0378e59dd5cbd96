/*
 * Carries one available app update: version, download link and changelog.
 */
package com.ixrozo.app.data

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val changelog: String,
)
