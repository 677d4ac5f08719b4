package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.Category
import com.taldelix.taldelix.data.model.Product

/**
 * Lists come sorted by name. A search of "arr" becomes `name=ilike.*arr*`, a case-insensitive
 * match anywhere in the name. An empty search matches every product.
 */
class ProductRepository {

    suspend fun getCategories(): List<Category> = api.select("categories", mapOf("order" to "name.asc")).decode()

    suspend fun getProductById(id: String): Product? = api.select("products", mapOf("id" to "eq.$id")).decode<Product>().firstOrNull()

    /** Products filtered by district, category id and a piece of their name; a null filter is left out. */
    suspend fun getProducts(district: String?, category: String?, search: String?): List<Product> =
        api.select("products", listOfNotNull(
            district?.let { "district" to "eq.$it" },
            category?.let { "category" to "eq.$it" },
            search?.let { "name" to "ilike.*$it*" },
            "order" to "name.asc"
        ).toMap()).decode()
}
