/*
 * Checks the bot linking flow against a local HTTP server. svitloBotSyncInit posts this device to
 * the sync init path, keeps the token and code it returns, and hands the bot link to the opener
 * callback. A failing server must leave the state clear and show a toast.
 */
package com.ixrozo.app

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.ixrozo.app.data.LocalServer
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BotSyncInitTest {
    /**
     * Constructing the server points the server setting at it, and closing it in stop restores the
     * earlier setting.
     */
    private val server = LocalServer()

    @After
    fun stop() = server.close()

    @Test
    fun linkingThroughTheBotSendsThisDeviceAndOpensTheBot() = runBlocking<Unit> {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val storage = Storage(context)
        server.on("/api/sync/init") { 200 to """{"code":"482913","syncToken":"tok-1","botUrl":"https://t.me/bot?start=482913"}""" }
        val busy = mutableStateOf(false)
        val token = mutableStateOf<String?>(null)
        val code = mutableStateOf("")
        val opened = mutableListOf<String>()

        // The opener lambda records links instead of starting an activity, so the test can check
        // that exactly one link went out.
        svitloBotSyncInit(busy, storage, { opened += it }, token, code, context)

        val sent = JSONObject(server.calls.single().body)
        assertEquals(storage.getOrCreateInstallId(), sent.getString("installId"))
        assertEquals(deviceModelName(), sent.getString("model"))
        assertEquals("2.1", sent.getString("appVersion"))
        assertEquals("tok-1", token.value)
        assertEquals("482913", code.value)
        assertEquals(listOf("https://t.me/bot?start=482913"), opened)

        // Registering the path again replaces its answer. A 500 with an empty body must clear
        // busy, leave the reset token unset and show the connection error.
        server.on("/api/sync/init") { 500 to "" }
        token.value = null
        svitloBotSyncInit(busy, storage, { opened += it }, token, code, context)
        assertFalse(busy.value)
        assertNull(token.value)
        assertEquals("Помилка з'єднання із сервером. Спробуйте ще раз.", ShadowToast.getTextOfLatestToast())
    }
}
