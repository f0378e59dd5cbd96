/*
 * Stores a saved address with its queue key, optional numeric ids and a notify flag, and derives
 * display text from whichever fields are filled.
 */
package com.ixrozo.app.data

data class SavedAddress(
    val id: String,
    val label: String,
    val cityName: String,
    val streetName: String,
    val houseName: String,
    val queueKey: String,
    val dsoId: Int = AppConstants.DSO_DTEK,
    val cityId: Int = 0,
    val streetId: Int = 0,
    val houseId: Int = 0,
    val notifyEnabled: Boolean = true
) {
    /**
     * Falls back from a blank label to the joined address, then to "Черга" plus the queue label.
     */
    val displayTitle: String
        get() = label.ifBlank {
            shortAddress.ifBlank { "Черга ${AppConstants.queueLabel(queueKey)}" }
        }

    /**
     * Skips blank parts, so a city and house with no street give "city, house".
     */
    val shortAddress: String
        get() = listOf(cityName, streetName, houseName)
            .filter { it.isNotBlank() }
            .joinToString(", ")

    /**
     * The ids default to 0, so this is true only when all three are positive.
     */
    val canAutoVerify: Boolean
        get() = cityId > 0 && streetId > 0 && houseId > 0
}
