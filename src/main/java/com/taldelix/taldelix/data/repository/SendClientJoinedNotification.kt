package com.taldelix.taldelix.data.repository

import android.util.Log
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.util.NotificationHelper

/**
 * Envía la notificación al dueño cuando un cliente se une
 */
suspend fun sendClientJoinedNotification(offer: Offer, offerId: String) {
    // Any exception is only logged here, so a failed notification never breaks the join operation.
    try {
        val notificationRepo = NotificationRepository()

        // Obtener el token del dueño de la tienda
        val storeOwnerToken = notificationRepo.getStoreOwnerToken(offer.storeId)

        // A store owner without a token gets no notification, and nothing is logged.
        if (storeOwnerToken != null) {
            NotificationHelper.sendNotificationToUser(
                token = storeOwnerToken,
                title = "¡Nuevo participante!",
                body = "Un cliente se unió a tu oferta de ${offer.productName}",
                type = "CLIENT_JOINED",
                offerId = offerId
            )
        }
    } catch (e: Exception) {
        Log.e("OfferRepository", "Error al enviar notificación de cliente unido: ${e.message}")
        // No lanzamos el error, solo lo registramos
    }
}
