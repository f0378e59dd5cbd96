/*
 * Checks a remote JSON manifest for a newer build, downloads the APK into the app cache, verifies
 * it and hands it to the system package installer. The update info from checkForUpdate supplies
 * the apkUrl and versionCode for downloadApk. The file it returns goes to launchApkInstaller, and
 * getCachedApkIfReady lets a finished download be reused. Both network calls share one OkHttp
 * client. Both downloadApk and launchApkInstaller check the APK signature against the installed
 * app through isSignedLikeThisApp before using the file. Failures come back as null, false or a
 * failed Result rather than as exceptions.
 */
package com.ixrozo.app.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

object UpdateManager {
    /**
     * The 60 second read timeout limits each read on the socket, not the whole transfer, so a slow
     * but steady APK download can run longer than that.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /** Если проверку выполнить не удалось, считаем, что установка разрешена. */
    fun canInstallPackages(context: Context): Boolean =
        runCatching { context.packageManager.canRequestPackageInstalls() }
            .getOrDefault(true)

    suspend fun checkForUpdate(): AppUpdateInfo? = withContext(Dispatchers.IO) {
        // The query value changes only once every 30 seconds. For example, 61_000 ms gives t=2, so
        // repeated checks within one window request the same URL and later checks get a new one.
        val urls = listOf(
            "${AppConstants.UPDATE_MANIFEST_URL}?t=${System.currentTimeMillis() / 30_000}",
            "${AppConstants.RESERVE_SERVER_BASE_URL}/version.json?t=${System.currentTimeMillis() / 30_000}",
        )
        // The mirrors are tried in order, and the first one that yields a valid result ends the
        // loop.
        for (url in urls) {
            // Any network, HTTP or JSON failure becomes null here, so the loop falls through to
            // the next URL.
            val info = runCatching {
                val request = Request.Builder()
                    .url(url)
                    .header("User-Agent", "IxroZo/2.1")
                    .build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val body = response.body?.string() ?: return@use null
                    val json = JSONObject(body)
                    // A missing versionCode or apkUrl defaults to 0 or empty and then fails the
                    // check below, while a blank versionName is later replaced by "1.0".
                    val versionCode = json.optInt("versionCode", 0)
                    val versionName = json.optString("versionName", "").trim()
                    val apkUrl = json.optString("apkUrl", "").trim()
                    val changelog = json.optString("changelog", "").trim()
                    val urlOk = apkUrl.startsWith("https://") ||
                        apkUrl.startsWith(AppConstants.SERVER_BASE_URL) ||
                        apkUrl.startsWith(AppConstants.RESERVE_SERVER_BASE_URL)
                    // Only a versionCode above 23 with an accepted apkUrl produces an update, and
                    // anything else counts as no update from this mirror.
                    if (versionCode > 23 && urlOk) {
                        AppUpdateInfo(
                            versionCode,
                            versionName.ifBlank { "1.0" },
                            apkUrl,
                            changelog,
                        )
                    } else {
                        null
                    }
                }
            }.getOrNull()
            if (info != null) return@withContext info
        }
        // This is reached only when every mirror failed or offered nothing.
        null
    }

    suspend fun downloadApk(
        context: Context,
        apkUrl: String,
        versionCode: Int,
        onProgress: (Int) -> Unit,
    ): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            // A finished download for the same versionCode is returned at once, with progress 100
            // and no network request.
            getCachedApkIfReady(context, versionCode)?.let {
                onProgress(100)
                return@runCatching it
            }
            val updates = File(context.cacheDir, "updates").apply { mkdirs() }
            // Clearing the folder removes older versions and leftover .part files, so the cache
            // holds at most one download.
            updates.listFiles()?.forEach { it.delete() }

            // Data is written to a .part file first, so getCachedApkIfReady never sees a
            // half-written .apk.
            val tmp = File(updates, "IxroZo-b$versionCode.part")
            val target = File(updates, "IxroZo-b$versionCode.apk")
            val request = Request.Builder().url(apkUrl).header("User-Agent", "IxroZo/2.1").build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
                val source = response.body ?: error("Empty download body")
                val totalLen = source.contentLength()
                val buffer = ByteArray(16 * 1024)
                var readTotal = 0L
                var lastPct = -1
                source.source().inputStream().use { input ->
                    tmp.outputStream().use { output ->
                        var read = input.read(buffer)
                        while (read > 0) {
                            output.write(buffer, 0, read)
                            readTotal += read
                            // Without a Content-Length, totalLen is -1 and no intermediate
                            // progress is reported.
                            if (totalLen > 0) {
                                // Progress is capped at 99 so that 100 comes only after
                                // verification. For example, 3_000_000 of 4_000_000 bytes gives
                                // 75.
                                val pct = ((readTotal * 100) / totalLen).toInt().coerceIn(0, 99)
                                if (pct != lastPct) {
                                    lastPct = pct
                                    onProgress(pct)
                                }
                            }
                            read = input.read(buffer)
                        }
                    }
                }
            }
            // Files under 500_000 bytes are treated as failed downloads, the same threshold
            // getCachedApkIfReady uses.
            if (!tmp.exists() || tmp.length() < 500_000) {
                tmp.delete()
                error("Downloaded APK is incomplete")
            }
            if (!isSignedLikeThisApp(context, tmp)) {
                tmp.delete()
                error("Downloaded APK signature does not match the installed app")
            }
            // When renameTo fails, the file is copied and the temporary one is deleted instead.
            if (!tmp.renameTo(target)) {
                tmp.copyTo(target)
                tmp.delete()
            }
            onProgress(100)
            target
        }
    }

    fun getCachedApkIfReady(context: Context, versionCode: Int): File? {
        val target = File(File(context.cacheDir, "updates"), "IxroZo-b$versionCode.apk")
        // Only existence and size are checked here, and the signature is checked later by
        // launchApkInstaller.
        return target.takeIf { it.exists() && it.length() > 500_000L }
    }

    fun launchApkInstaller(context: Context, apkFile: File): Boolean {
        if (!apkFile.exists()) return false
        // The signature is checked again because a cached file can reach this method without
        // passing through downloadApk.
        if (!isSignedLikeThisApp(context, apkFile)) return false
        return runCatching {
            // The authority must match a FileProvider declared for this package, and a mismatch
            // throws and ends up as false.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile,
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // This grants the installer read access to the content URI, since the cache
                // directory is private to the app.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
            true
        }.isSuccess
    }

    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(context: Context, apkFile: File): Boolean = runCatching {
        val pm = context.packageManager
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
        } else {
            PackageManager.GET_SIGNATURES
        }
        val archive = pm.getPackageArchiveInfo(apkFile.absolutePath, flags)
            ?: return@runCatching false
        if (archive.packageName != context.packageName) return@runCatching false
        val installedSigners = signersOf(pm.getPackageInfo(context.packageName, flags), false)
        // The archive side includes signing history, so an APK signed with a rotated key whose
        // history contains the installed certificate still matches.
        val archiveSigners = signersOf(archive, true)
        installedSigners.isNotEmpty() && archiveSigners.containsAll(installedSigners)
    }.getOrDefault(false)

    @Suppress("DEPRECATION")
    private fun signersOf(info: PackageInfo, withHistory: Boolean): Set<Signature> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = info.signingInfo
            if (signingInfo != null) {
                // History is used only with a single signer, and with several signers the current
                // content signers are compared.
                val signers = if (withHistory && !signingInfo.hasMultipleSigners()) {
                    signingInfo.signingCertificateHistory
                } else {
                    signingInfo.apkContentsSigners
                }
                if (!signers.isNullOrEmpty()) return signers.toSet()
            }
        }
        // Before Android P, or when signingInfo yields nothing, the legacy signatures array is
        // used, and null becomes an empty set.
        return info.signatures?.toSet().orEmpty()
    }

    fun openUnknownSourcesSettings(context: Context): Boolean {
        return runCatching {
            // This opens the unknown-apps settings page for this package, and if no activity
            // handles the intent the failure becomes false.
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }.isSuccess
    }
}
