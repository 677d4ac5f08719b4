/*
 * Serializable category record; icon defaults to an empty string, so input lacking it still
 * decodes.
 */
package com.taldelix.taldelix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: String,
    val name: String,
    val icon: String = ""
)
