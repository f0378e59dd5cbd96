/*
 * Runs the self-update flow end to end against a local StubServer. A real archive from the build
 * output is padded, then signed with a key made by keytool at run time, and served next to a
 * version.json. UpdateManager checks the version and downloads with progress. The download is
 * compared against the signature that Robolectric reports for the installed package. The install
 * is then driven through launchInstallerSafely and the main lifecycle observer's resume handling.
 * The server URL reaches the app through the svitlo.server.url system property, which serveUpdate
 * sets and the teardown resets.
 */
package com.ixrozo.app.data

import android.content.Intent
import android.content.pm.Signature
import android.provider.Settings
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixrozo.app.SvitloMainLifecycleObserver
import com.ixrozo.app.launchInstallerSafely
import com.android.apksig.ApkSigner
import com.ixrozo.stubs.StubServer
import java.io.File
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMemoryMappedFileDataSource::class])
class UpdateManagerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
        System.setProperty("svitlo.server.url", "http://127.0.0.1:9") // leftover listeners poll a closed local port
    }

    /** A key pair of the project's, made with the JDK's keytool. */
    private fun key(name: String): Pair<PrivateKey, X509Certificate> {
        val store = File(tmp.root, "$name.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // keytool from the running JDK writes a fresh PKCS12 store under the temporary folder;
        // inheritIO puts its output in the test log, and a nonzero exit fails the check below.
        val rc = ProcessBuilder(keytool, "-genkeypair", "-keystore", store.path, "-storetype", "PKCS12", "-storepass", "secret",
            "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=$name", "-validity", "3650").inheritIO().start().waitFor()
        check(rc == 0) { "keytool failed" }
        // The store is reopened with the same password to take the private key and certificate
        // stored under the alias.
        val ks = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        return ks.getKey(name, "secret".toCharArray()) as PrivateKey to ks.getCertificate(name) as X509Certificate
    }

    /** The next build (aapt.sh's update.ap_, versionCode 24) padded past 500 KB with a stored asset, signed with [key]. */
    private fun serveUpdate(versionCode: Int, key: Pair<PrivateKey, X509Certificate>) {
        val dir = tmp.newFolder("data")
        val unsigned = File(tmp.root, "unsigned.apk")
        // The path is relative to the working directory, so the build must have produced
        // update.ap_ first.
        ZipFile("target/android/update.ap_").use { zip ->
            ZipOutputStream(unsigned.outputStream()).use { out ->
                zip.entries().asSequence().forEach { out.putNextEntry(ZipEntry(it).apply { compressedSize = -1 }); zip.getInputStream(it).copyTo(out) }
                // 600,000 bytes push the archive past the 500,000-byte length asserted after the
                // download.
                val pad = ByteArray(600_000)
                out.putNextEntry(ZipEntry("assets/padding.bin").apply {
                    // A STORED entry needs its size and CRC before data is written, so both are
                    // taken from the padding itself.
                    method = ZipEntry.STORED; size = pad.size.toLong(); crc = CRC32().apply { update(pad) }.value
                })
                out.write(pad)
            }
        }
        val signer = ApkSigner.SignerConfig.Builder("app", key.first, listOf(key.second)).build()
        // The signed file is named to match the apkUrl written into version.json on the next line.
        ApkSigner.Builder(listOf(signer)).setInputApk(unsigned).setOutputApk(File(dir, "svitlo-b24.apk")).build().sign()
        // Only versionCode varies between tests; the served file name stays svitlo-b24.apk either
        // way.
        File(dir, "version.json").writeText("""{"versionCode":$versionCode,"versionName":"2.2","apkUrl":"svitlo-b24.apk","changelog":"Новий віджет"}""")
        // Port 0 lets the server take any free port; its baseUrl is then published through the
        // system property.
        server = StubServer.start(0, dir).also { System.setProperty("svitlo.server.url", it.baseUrl) }
    }

    /** The host's part: the installed app is signed with [cert], as a device would report. */
    private fun installedSignedWith(cert: X509Certificate) {
        // Robolectric's package info for the app's own package is mutable, and its signatures
        // array is what the device would report for the installed app.
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        info.signatures = arrayOf(Signature(cert.encoded))
    }

    @Test
    fun newerVersionIsOfferedDownloadedCheckedAndInstalledThroughTheFileProviderOnceAllowed() = runBlocking<Unit> {
        val project = key("project")
        installedSignedWith(project.second)
        serveUpdate(24, project)

        // Version 24 is offered here, while noNewerVersionOffersNothing serves 23 and expects
        // null.
        val info = UpdateManager.checkForUpdate()!!
        assertEquals(24, info.versionCode)
        assertEquals("2.2", info.versionName)
        assertEquals("Новий віджет", info.changelog)

        val progress = mutableListOf<Int>()
        val apk = UpdateManager.downloadApk(context, info.apkUrl, info.versionCode) { progress += it }.getOrThrow()
        // The file lands in the cache's updates folder under a name built from the version code,
        // not from the served file name.
        assertEquals(File(context.cacheDir, "updates/IxroZo-b24.apk"), apk)
        assertTrue(apk.length() > 500_000)
        // Progress must have more than two reports, rise strictly and end at 100.
        assertTrue(progress.size > 2 && progress.zipWithNext().all { (a, b) -> a < b } && progress.last() == 100)

        // Without the install permission the settings open; the next resume after the grant installs.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
        val pending = mutableStateOf(false)
        // With installs not allowed, this call is expected to raise the pending flag and open the
        // unknown-sources settings.
        launchInstallerSafely(context, pending, apk)
        assertTrue(pending.value)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(context).nextStartedActivity.action)
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        // Only pending and the downloaded file are supplied in a meaningful state; the lifecycle
        // owner throws if its lifecycle is read, so resume handling must not read it.
        SvitloMainLifecycleObserver(
            context, mutableStateOf(false), mutableIntStateOf(0), this, Storage(context), mutableStateOf(BotSyncInfo()),
            mutableStateOf(false), mutableStateOf(emptyList()), mutableStateOf(AppSettings()), {}, mutableStateOf(null), pending,
            mutableStateOf(apk),
        ).onStateChanged(object : LifecycleOwner { override val lifecycle get() = throw UnsupportedOperationException() }, Lifecycle.Event.ON_RESUME)
        assertFalse(pending.value)
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The installer gets a content URI from the app's file provider; reading it back through
        // the content resolver must give as many bytes as the file.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.ixrozo.app.fileprovider", intent.data!!.authority)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(apk.length(), context.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes().size.toLong() })
    }

    @Test
    fun archiveSignedWithAnotherKeyIsRefused() = runBlocking<Unit> {
        installedSignedWith(key("project").second)
        // The archive is signed with a second key that differs from the certificate the installed
        // app reports.
        serveUpdate(24, key("stranger"))

        val info = UpdateManager.checkForUpdate()!!
        val result = UpdateManager.downloadApk(context, info.apkUrl, info.versionCode) {}
        // A mismatch fails the result with a message mentioning the signature, and no file is left
        // in the cache.
        assertTrue(result.exceptionOrNull()!!.message!!.contains("signature"))
        assertFalse(File(context.cacheDir, "updates/IxroZo-b24.apk").exists())
    }

    @Test
    fun noNewerVersionOffersNothing() = runBlocking<Unit> {
        // No installed signature is set here, since the version check alone is expected to answer
        // null.
        serveUpdate(23, key("project"))
        assertNull(UpdateManager.checkForUpdate())
    }
}
