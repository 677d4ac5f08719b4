package com.taldelix.taldelix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A corner store (bodega); `name` is the razón social of its RUC. */
@Serializable
data class Store(
    val id: String,
    @SerialName("owner_id") val ownerId: String,
    @SerialName("owner_alias") val ownerAlias: String? = null,
    val name: String,
    @SerialName("commercial_name") val commercialName: String? = null,
    val ruc: String = "",
    val district: String = "",
    val address: String = "",
    val plan: StorePlan = StorePlan.FREE
)

/** FREE stores may keep a few offers active at once; PRO has no limit. */
@Serializable
enum class StorePlan(val maxActiveOffers: Int) { FREE(3), PRO(Int.MAX_VALUE) }
