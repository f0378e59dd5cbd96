package com.ixrozo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixrozo.stubs.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program as a user would: the stand-in server, then SvitloApp and MainActivity on
 * Robolectric's host, a tap on each of the four tabs and on "Або додати адресу вручну", and a PNG of each
 * screen in `target/screens` (or the folder named by -Dsvitlo.screens). Not a test: run it with
 * `mvn -o -pl stubs,app verify -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h840dp")
class RunApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val server = StubServer.start()
        System.setProperty("svitlo.server.url", server.baseUrl)
        val folder = File(System.getProperty("svitlo.screens", "target/screens")).apply { mkdirs() }
        try {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                fun shoot(name: String) {
                    compose.waitForIdle()
                    scenario.onActivity { save(it.window.decorView, File(folder, "$name.png")) }
                }
                shoot("1-home")
                compose.onNodeWithText("Стрічка").performClick()
                shoot("2-feed")
                compose.onNodeWithText("Черги").performClick()
                shoot("3-queues")
                compose.onNodeWithText("Меню").performClick()
                shoot("4-menu")
                compose.onNodeWithText("Головна").performClick()
                compose.onNodeWithText("додати адресу вручну", substring = true).performClick()
                shoot("5-add-address")
            }
        } finally {
            System.setProperty("svitlo.server.url", "http://127.0.0.1:9") // leftover listeners poll a closed local port
            server.stop()
        }
        println("Screens written to ${folder.absolutePath}")
    }

    /** Draws the activity's window and every window above it (the sheet is one) into one PNG. */
    private fun save(decor: View, file: File) {
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in windowRoots().ifEmpty { listOf(decor) }) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.filter { it.isShown }
    }
}
