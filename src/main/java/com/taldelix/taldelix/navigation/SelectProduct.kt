/*
 * Shows a product from the cached UI list when its id is found there and clears the loading flag;
 * when the id is absent, both holders are left as they were.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.ui.viewmodel.AppUiState

internal suspend fun selectProduct(
    appUiState: State<AppUiState>,
    productId: String,
    product: MutableState<Product?>,
    isLoadingProduct: MutableState<Boolean>
) {
    val fromCache = appUiState.value.products.find { it.id == productId }
    if (fromCache != null) {
        product.value = fromCache
        isLoadingProduct.value = false
    }
}
