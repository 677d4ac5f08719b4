/*
 * Reads the fcm_token column of users, where a null or blank token counts as none. The store
 * owner's token takes two reads, first the store row and then its owner's row. A district lookup
 * keeps CLIENTE users only and drops those without a token.
 */
package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.Store
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the push token stored on each user (`fcm_token`). Issuing tokens is the push service's part.
 */
class NotificationRepository {

    private fun JsonObject.token() = get("fcm_token")?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }

    suspend fun getFCMToken(userId: String): String? =
        (api.select("users", mapOf("id" to "eq.$userId")).firstOrNull() as JsonObject?)?.token()

    suspend fun getStoreOwnerToken(storeId: String): String? =
        api.select("stores", mapOf("id" to "eq.$storeId")).decode<Store>().firstOrNull()?.let { getFCMToken(it.ownerId) }

    suspend fun getClientTokensByDistrict(district: String): List<String> =
        api.select("users", mapOf("district" to "eq.$district", "role" to "eq.CLIENTE")).mapNotNull { (it as JsonObject).token() }
}
