/*
 * Immutable resolved address: names are required, while numeric ids default to zero and the queue
 * defaults to null.
 */
package com.ixrozo.app.data

data class GeoAddressResult(
    val cityName: String,
    val streetName: String,
    val houseNumber: String,
    val cityId: Int = 0,
    val streetId: Int = 0,
    val houseId: Int = 0,
    val resolvedQueue: String? = null
)
