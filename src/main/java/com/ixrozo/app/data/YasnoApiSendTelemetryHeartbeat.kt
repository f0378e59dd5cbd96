/*
 * Posts one telemetry heartbeat as a JSON object to the server and reports the outcome as a Result
 * instead of throwing. The captured device, app and settings values flow from the constructor
 * through create, which copies them onto a new instance tied to the caller's continuation, into
 * invokeSuspend, where they become the request body.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.data

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// SuspendLambda is internal to the standard library, hence the file-level suppression.
internal class YasnoApiSendTelemetryHeartbeat(
    private val appVersion: String,
    private val installId: String,
    private val model: String,
    private val androidVersion: String,
    private val queue: String,
    private val city: String,
    private val addressesCount: Int,
    private val notifEnabled: Boolean,
    private val isOpen: Boolean,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as YasnoApiSendTelemetryHeartbeat).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        YasnoApiSendTelemetryHeartbeat(
            appVersion,
            installId,
            model,
            androidVersion,
            queue,
            city,
            addressesCount,
            notifEnabled,
            isOpen,
            completion as Continuation<Any?>
        )

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // Any failure while building the JSON or making the call is caught and returned as a
        // failed Result, so a heartbeat never throws to its caller.
        return runCatching {
            val json = JSONObject().apply {
                put("installId", installId)
                put("model", model)
                put("android", androidVersion)
                put("appVersion", appVersion)
                put("queue", queue)
                put("city", city)
                put("addressesCount", addressesCount)
                put("notifEnabled", notifEnabled)
                put("isOpen", isOpen)
            }
            val request = Request.Builder()
                .url("${AppConstants.SERVER_BASE_URL}/api/telemetry/heartbeat")
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .header("User-Agent", "IxroZoAndroid/$appVersion")
                .build()
            // Closing the response frees its connection; the status code is not read, so any HTTP
            // response counts as success and only exceptions yield a failure.
            YasnoApi.client.newCall(request).execute().close()
        }
    }

}
