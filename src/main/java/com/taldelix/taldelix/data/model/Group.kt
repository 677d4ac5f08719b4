package com.taldelix.taldelix.data.model

/** A buying group as the store side shows it; the offer it belongs to has the same id. */
data class Group(
    val id: String,
    val productName: String = "",
    val status: GroupStatus = GroupStatus.ACTIVE,
    val currentUnits: Int = 0,
    val targetUnits: Int = 0,
    val groupPrice: Double = 0.0,
    val expiresAt: Long = Long.MAX_VALUE
) {
    /**
     * Expired only strictly after `expiresAt`. The default `Long.MAX_VALUE` never expires.
     */
    val isExpired: Boolean get() = System.currentTimeMillis() > expiresAt
}
