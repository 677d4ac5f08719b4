/*
 * Fills the product holder for an id, first from the products already in UI state and otherwise
 * from the repository, while a loading flag is raised. It then asks the view model to refresh
 * products and offers, pauses briefly, and rereads UI state to use the refreshed list only if
 * nothing was found before.
 */
package com.taldelix.taldelix.navigation

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.ui.viewmodel.AppUiState
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import kotlinx.coroutines.delay

internal suspend fun loadProduct(
    productRepository: ProductRepository,
    productId: String,
    appViewModel: AppViewModel,
    userDistrict: String?,
    isLoadingProduct: MutableState<Boolean>,
    appUiState: State<AppUiState>,
    product: MutableState<Product?>
) {
    isLoadingProduct.value = true
    val fromList = appUiState.value.products.find { it.id == productId }
    if (fromList != null) {
        product.value = fromList
        isLoadingProduct.value = false
    } else {
        // A failed lookup is only logged, so the flow still goes on to the refresh and the
        // fallback below.
        try {
            val direct = productRepository.getProductById(productId)
            if (direct != null) {
                product.value = direct
                isLoadingProduct.value = false
            }
        } catch (e: Exception) {
            Log.e("ConsumerNavGraph", "Error al obtener producto: ${e.message}", e)
        }
    }
    appViewModel.fetchProducts(userDistrict, null, null)
    appViewModel.fetchAllActiveOffers(null)
    delay(100)
    // Pick the product up from the refreshed list if it is still missing
    val updatedProduct = appUiState.value.products.find { it.id == productId }
    if (updatedProduct != null && product.value == null) {
        product.value = updatedProduct
    }
    // The flag is cleared here on every path, even when both lookups failed and the product stays
    // null.
    isLoadingProduct.value = false
}
