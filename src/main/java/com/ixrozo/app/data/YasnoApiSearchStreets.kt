/*
 * Looks up street suggestions for a city and dso through YasnoApi.fetchSuggestions, using the same
 * suspend-lambda shape as the houses search: invoke clones the captured arguments via create and
 * runs invokeSuspend once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.data

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.trim
import okhttp3.HttpUrl.Companion.toHttpUrl

// SuspendLambda is internal to the standard library, hence the file-level suppression.
internal class YasnoApiSearchStreets(
    private val query: String,
    private val cityId: Int,
    private val dsoId: Int,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as YasnoApiSearchStreets).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        YasnoApiSearchStreets(query, cityId, dsoId, completion as Continuation<Any?>)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val q = query.trim()
        // Queries shorter than two characters after trimming skip the network and give an empty
        // list; for example " a " trims to "a" and returns empty, while " ab " is sent as "ab".
        if (q.length < 2) return emptyList<Any>()
        return YasnoApi.fetchSuggestions(
            "${AppConstants.SERVER_BASE_URL}/api/address/streets".toHttpUrl()
                .newBuilder()
                .addQueryParameter("cityId", cityId.toString())
                .addQueryParameter("q", q)
                .addQueryParameter("dso", dsoId.toString())
                .build()
                .toString()
        )
    }

}
