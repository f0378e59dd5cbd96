/*
 * Saves the stack trace of any uncaught exception and uploads it to the server on the next launch.
 * The crash path spans two process lifetimes: the crash handler writes one shared-preferences key,
 * and the next onCreate reads it, removes it and posts it in the background. After that, startup
 * creates notification channels, schedules periodic sync and starts the live push listener. Each
 * startup step is wrapped separately, so one failing does not stop the rest.
 */
package com.ixrozo.app

import android.app.Application
import android.os.Build
import androidx.work.Configuration
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.worker.NotificationHelper
import com.ixrozo.app.worker.SyncWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit

class SvitloApp : Application(), Configuration.Provider {
    /** WorkManager starts on demand with this where the startup provider has not run yet. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        // Глобальний обробник непійманих винятків — зберігає stack trace у SharedPreferences
        // і передає виняток дефолтному обробнику. Наступний запуск надсилає збережений trace
        // на /api/telemetry/crash.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured before it is replaced and is called afterwards, so the
        // platform's normal crash handling still runs. runCatching keeps a failure while saving
        // from hiding the original exception.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
                // commit() blocks until the write finishes, so the trace, cut to its first 1800
                // characters, is stored before the default handler ends the process.
                getSharedPreferences(CRASH_PREFS, MODE_PRIVATE)
                    .edit().putString(CRASH_TRACE_KEY, trace.take(1800)).commit()
            }
            defaultHandler?.uncaughtException(thread, throwable)
        }

        // При старті перевіряємо збережений crash і надсилаємо його на бекенд у фоні.
        val crashPrefs = getSharedPreferences(CRASH_PREFS, MODE_PRIVATE)
        val pendingTrace = crashPrefs.getString(CRASH_TRACE_KEY, null)
        if (pendingTrace != null) {
            // The key is removed before sending, so each trace is tried only once. If the upload
            // fails, the trace is dropped, not retried on later launches.
            crashPrefs.edit().remove(CRASH_TRACE_KEY).apply()
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                runCatching {
                    // Blank parts are dropped, so a blank manufacturer and model "X1" give "X1".
                    val deviceModel = listOf(Build.MANUFACTURER, Build.MODEL)
                        .filter { !it.isBlank() }.joinToString(" ").trim()
                    val payload = JSONObject().apply {
                        put("model", deviceModel)
                        put("android", "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                        put("appVersion", "2.1 (b23)")
                        put("trace", pendingTrace)
                    }
                    val client = OkHttpClient.Builder()
                        .connectTimeout(6, TimeUnit.SECONDS)
                        .readTimeout(6, TimeUnit.SECONDS)
                        .build()
                    val request = Request.Builder()
                        .url("${com.ixrozo.app.data.AppConstants.SERVER_BASE_URL}/api/telemetry/crash")
                        .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                        .build()
                    // Only the response is closed, so its status is ignored, and any network error
                    // is swallowed by runCatching.
                    client.newCall(request).execute().close()
                }
            }
        }

        // Канали сповіщень, періодична синхронізація і живе підключення до сервера пушів.
        runCatching { NotificationHelper.createChannels(this) }
        runCatching { SyncWorker.schedulePeriodic(this) }
        runCatching { PushClient.startLiveListener(this) }
    }

    companion object {
        private const val CRASH_PREFS = "svitlo_crash_prefs"
        private const val CRASH_TRACE_KEY = "pending_crash"
    }
}
