/*
 * Requests the product list and then the active offers for a district through the shared view
 * model.
 */
package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.ui.viewmodel.AppViewModel

suspend fun fetchProductsAndOffers(appViewModel: AppViewModel, userDistrict: String, selectedCategory: String?, searchQuery: String?) {
    appViewModel.fetchProducts(userDistrict, selectedCategory, searchQuery)
    // A blank district is passed as null here, while fetchProducts above receives the string
    // unchanged; for example, "" reaches this call as null.
    appViewModel.fetchAllActiveOffers(userDistrict.ifBlank { null })
}
