/*
 * Serializable four-state offer status encoded by name; PICKUP precedes COMPLETED here, unlike
 * GroupStatus.
 */
package com.taldelix.taldelix.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class OfferStatus { ACTIVE, PICKUP, COMPLETED, EXPIRED }
