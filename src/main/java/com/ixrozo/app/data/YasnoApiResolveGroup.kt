/*
 * Looks up the group for a house by its city, street and house ids within one dso, and returns it
 * as a group.subgroup label or null.
 */
package com.ixrozo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal suspend fun resolveGroup(
    cityId: Int,
    streetId: Int,
    houseId: Int,
    dsoId: Int,
): String? = withContext(Dispatchers.IO) {
    val url = "${AppConstants.SERVER_BASE_URL}/api/address/group".toHttpUrl().newBuilder()
        .addQueryParameter("cityId", cityId.toString())
        .addQueryParameter("streetId", streetId.toString())
        .addQueryParameter("houseId", houseId.toString())
        .addQueryParameter("dso", dsoId.toString())
        .build()
    YasnoApi.client.newCall(YasnoApi.buildRequest(url.toUrl())).execute().use { response ->
        if (!response.isSuccessful) return@withContext null
        val json = JSONObject(response.body?.string() ?: return@withContext null)
        // An absent or JSON-null group means no answer, and a group of zero or below, or a
        // non-numeric one read as -1, also gives null.
        if (!json.has("group") || json.isNull("group")) return@withContext null
        val group = json.optInt("group", -1)
        val subgroup = json.optInt("subgroup", 1)
        if (group > 0) {
            // Subgroup defaults to 1, so group 4 without a subgroup gives "4.1", or "ЦЕК-4.1" when
            // dsoId is DSO_CEK.
            if (dsoId == AppConstants.DSO_CEK) "ЦЕК-$group.$subgroup" else "$group.$subgroup"
        } else {
            null
        }
    }
}
