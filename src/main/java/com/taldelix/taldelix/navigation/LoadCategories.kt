/*
 * Fills a Compose state holder with the category list from the product repository, so its readers
 * recompose.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.data.model.Category
import com.taldelix.taldelix.data.repository.ProductRepository

suspend fun loadCategories(productRepository: ProductRepository, categories: MutableState<List<Category>>) {
    // If getCategories throws, the assignment is skipped and the state keeps its previous list.
    categories.value = productRepository.getCategories()
}
