/*
 * Holds a group offer as stored in the offers table, with snake_case JSON names. It is Parcelable
 * by writing its whole JSON as a single string and decoding that string back, so the parcel always
 * follows the serializable fields.
 */
package com.taldelix.taldelix.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.json.Json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * A group offer of one product: it fills toward `targetUnits` (the minimum) at `groupPrice`, and
 * moves on to PICKUP once full. Times are epoch milliseconds. It is parcelled as its JSON.
 */
@Serializable
data class Offer(
    val id: String,
    @SerialName("product_id") val productId: String,
    @SerialName("store_id") val storeId: String,
    @SerialName("product_name") val productName: String,
    @SerialName("image_url") val imageUrl: String = "",
    val category: String = "",
    val district: String = "",
    @SerialName("normal_price") val normalPrice: Double,
    @SerialName("group_price") val groupPrice: Double,
    @SerialName("target_units") val targetUnits: Int,
    @SerialName("max_units") val maxUnits: Int,
    @SerialName("current_units") val currentUnits: Int = 0,
    val status: OfferStatus = OfferStatus.ACTIVE,
    @SerialName("expires_at") val expiresAt: Long,
    @SerialName("created_at") val createdAt: Long = 0
) : Parcelable {
    /**
     * Checked against the wall clock each time it is read. It stays false at exactly expiresAt and
     * turns true one millisecond later.
     */
    val isExpired: Boolean get() = System.currentTimeMillis() > expiresAt

    override fun describeContents() = 0

    /**
     * This uses the default Json instance on both sides, so the round trip matches. Fields still
     * at their defaults are left out and restored from those defaults when decoding.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Json.encodeToString(this))

    companion object {
        // @JvmField exposes CREATOR as a static Java field, which is how Parcelable finds its
        // creator.
        @JvmField
        val CREATOR = object : Parcelable.Creator<Offer> {
            // A null string in the parcel throws here.
            override fun createFromParcel(source: Parcel): Offer = Json.decodeFromString(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Offer>(size)
        }
    }
}
