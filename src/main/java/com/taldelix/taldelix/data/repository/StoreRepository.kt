/*
 * Creates store-owner accounts with their stores, publishes products as group offers and buys the
 * PRO plan. The owner account goes through AuthRepository.insertUser, so its blank-field and alias
 * checks apply here too.
 */
package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.StorePlan
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.viewmodel.UserRole
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

class StoreRepository(private val authRepository: AuthRepository) {

    /** A store owner's account (role BODEGUERO) and the store, on the FREE plan. */
    suspend fun createStoreAccount(
        alias: String, password: String, ruc: String, razonSocial: String,
        commercialName: String, district: String, address: String
    ): Result<Store> = runCatching {
        // The owner's account is inserted before the store, and no session is started for it. The
        // store keeps the trimmed alias as ownerAlias.
        val owner = User(newId(), alias.trim(), district = district, role = UserRole.BODEGUERO)
        authRepository.insertUser(owner, password)
        val store = Store(newId(), owner.id, owner.alias, razonSocial, commercialName, ruc, district, address, StorePlan.FREE)
        api.insert("stores", store.toRow()).decode<Store>().first()
    }

    suspend fun getStoreByOwner(ownerId: String): Store? =
        api.select("stores", mapOf("owner_id" to "eq.$ownerId")).decode<Store>().firstOrNull()

    /**
     * Publishes a product with its group offer in the store's district: the image is uploaded
     * first, and the district's clients are told of the new offer.
     */
    suspend fun publishProduct(
        store: Store, name: String, category: String, normalPrice: Double, groupPrice: Double,
        minUnits: Int, maxUnits: Int, durationHours: Int, image: ByteArray?
    ): Result<Offer> = runCatching {
        // The product id is made first because the image is named after it, as "<id>.jpg" in the
        // products bucket.
        val productId = newId()
        val now = System.currentTimeMillis()
        val imageUrl = image?.let { uploadImage("products", "$productId.jpg", it) } ?: ""
        api.insert("products", Product(productId, store.id, name, category, imageUrl, normalPrice, store.district).toRow())
        // minUnits becomes targetUnits, and the offer starts ACTIVE with 0 units. The Long literal
        // keeps the multiply out of Int range: 24 hours gives now + 86,400,000 ms.
        val offer = Offer(newId(), productId, store.id, name, imageUrl, category, store.district, normalPrice, groupPrice,
            minUnits, maxUnits, expiresAt = now + durationHours * 3_600_000L, createdAt = now)
        val saved = api.insert("offers", offer.toRow()).decode<Offer>().first()
        // The notification uses the id from the backend's answer and is sent on the main thread
        // after the offer is saved.
        onMain { sendNewOfferNotification(store.district, name, normalPrice, groupPrice, saved.id) }
        saved
    }

    /** Buys PRO through billing; the plan changes only when billing answers paid. */
    suspend fun purchasePro(store: Store): Result<StorePlan> = runCatching {
        val answer = api.purchase(JsonObject(mapOf("store_id" to JsonPrimitive(store.id), "product" to JsonPrimitive("PRO"))))
        // A missing or false "paid" returns the current plan as a success, not as a failure.
        if (answer["paid"]?.jsonPrimitive?.boolean != true) return@runCatching store.plan
        api.update("stores", mapOf("id" to "eq.${store.id}"), JsonObject(mapOf("plan" to JsonPrimitive(StorePlan.PRO.name))))
        // Only the backend row changes. The given Store keeps its old plan, so the caller must use
        // the returned value.
        StorePlan.PRO
    }
}
