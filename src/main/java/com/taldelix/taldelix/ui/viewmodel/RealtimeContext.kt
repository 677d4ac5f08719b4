package com.taldelix.taldelix.ui.viewmodel

/**
 * What realtime updates follow: the active offers of a district, the offers a user joined
 * (`userId`, `clientId` and `reservedUserId` all name that user) and a store's offers.
 */
data class RealtimeContext(
    val district: String? = null,
    val userId: String? = null,
    val clientId: String? = null,
    val reservedUserId: String? = null,
    val storeId: String? = null
) {
    /**
     * The first non-null wins, in the order userId, clientId, reservedUserId. If all are null, no
     * user updates are followed.
     */
    val user: String? get() = userId ?: clientId ?: reservedUserId
}
