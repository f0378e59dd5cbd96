/*
 * Builds the houses address endpoint URL from a street id, the trimmed query and a dso id, and
 * returns what YasnoApi.fetchSuggestions yields for it. The class is a hand-built suspend lambda
 * of arity two: invoke asks create for a fresh instance bound to the caller's continuation and
 * runs invokeSuspend on it once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.data

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.trim
import okhttp3.HttpUrl.Companion.toHttpUrl

// SuspendLambda is internal to the standard library, hence the file-level suppression.
internal class YasnoApiSearchHouses(
    private val streetId: Int,
    private val query: String,
    private val dsoId: Int,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as YasnoApiSearchHouses).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        YasnoApiSearchHouses(streetId, query, dsoId, completion as Continuation<Any?>)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows any failure the continuation was resumed with before a request is built.
        result.getOrThrow()
        return YasnoApi.fetchSuggestions(
            "${AppConstants.SERVER_BASE_URL}/api/address/houses".toHttpUrl()
                .newBuilder()
                .addQueryParameter("streetId", streetId.toString())
                .addQueryParameter("q", query.trim())
                .addQueryParameter("dso", dsoId.toString())
                .build()
                .toString()
        )
    }

}
