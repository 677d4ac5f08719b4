/*
 * Represents a choice of either one named district or the single nearby-stores option.
 */
package com.taldelix.taldelix.ui.screens.auth

sealed class DistrictSelection {
    data class District(val name: String) : DistrictSelection()
    object NearbyStores : DistrictSelection()
}
