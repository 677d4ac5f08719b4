/*
 * A product row of the products table, serialized with snake_case names for store_id and
 * image_url.
 */
package com.taldelix.taldelix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val id: String,
    @SerialName("store_id") val storeId: String,
    val name: String,
    val category: String = "",
    @SerialName("image_url") val imageUrl: String = "",
    val price: Double,
    val district: String = ""
)
