package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.ui.viewmodel.AppViewModel

/**
 * Products get the raw district, even when it is blank.
 */
suspend fun fetchProductsAndOffers(appViewModel: AppViewModel, userDistrict: MutableState<String>, selectedCategory: MutableState<String>, searchQuery: MutableState<String>) {
    appViewModel.fetchProducts(userDistrict.value, selectedCategory.value, searchQuery.value)
    // A blank district becomes null for offers, so an empty value is never passed as a district
    // filter.
    appViewModel.fetchAllActiveOffers(userDistrict.value.ifBlank { null })
}
