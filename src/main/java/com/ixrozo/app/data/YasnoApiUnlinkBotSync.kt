/*
 * Asks the server to unlink a sync token by posting it as JSON, returning a Result that holds the
 * outcome. Like the other request lambdas here, invoke builds a fresh copy through create and runs
 * invokeSuspend once.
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
internal class YasnoApiUnlinkBotSync(
    private val syncToken: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as YasnoApiUnlinkBotSync).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        YasnoApiUnlinkBotSync(syncToken, completion as Continuation<Any?>)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // Errors are caught and returned as a failed Result rather than thrown.
        return runCatching {
            val json = JSONObject().put("token", syncToken)
            val request = Request.Builder()
                .url("${AppConstants.SERVER_BASE_URL}/api/sync/unlink")
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // The response is closed without reading its status, so only exceptions, such as a
            // network error, end in failure.
            YasnoApi.client.newCall(request).execute().close()
        }
    }

}
