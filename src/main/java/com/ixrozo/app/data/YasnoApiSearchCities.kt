/*
 * Fetches city suggestions for a search query within one dso. A query shorter than two characters
 * after YasnoApi.normalizeCityQuery returns an empty list, and no request is sent.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl

internal suspend fun searchCities(query: String, dsoId: Int): List<AddressSuggestion> = withContext(Dispatchers.IO) {
    val normalized = YasnoApi.normalizeCityQuery(query)
    if (normalized.length < 2) return@withContext emptyList()
    val url = "${AppConstants.SERVER_BASE_URL}/api/address/cities".toHttpUrl().newBuilder()
        .addQueryParameter("q", normalized)
        .addQueryParameter("dso", dsoId.toString())
        .build()
    YasnoApi.fetchSuggestions(url.toUrl())
}
