package com.taldelix.taldelix.data.repository

import android.util.Log
import com.taldelix.taldelix.util.NotificationHelper

/**
 * Envía la notificación de nueva oferta a los clientes del distrito
 */
suspend fun sendNewOfferNotification(
    district: String,
    productName: String,
    normalPrice: Double,
    groupPrice: Double,
    offerId: String
) {
    // Failures are logged and swallowed, so a notification problem never fails the caller's offer
    // flow.
    try {
        val notificationRepo = NotificationRepository()

        // Obtener tokens de clientes del mismo distrito
        val clientTokens = notificationRepo.getClientTokensByDistrict(district)

        // Savings per unit shown in the message, e.g. normal 10.0 and group 7.5 give "Ahorra 2.5
        // soles"; the Double is interpolated unformatted.
        val ahorro = normalPrice - groupPrice

        NotificationHelper.sendNotificationToClients(
            tokens = clientTokens,
            title = "¡Nueva oferta disponible!",
            body = "$productName - Ahorra $ahorro soles",
            type = "NEW_OFFER",
            offerId = offerId
        )
    } catch (e: Exception) {
        Log.e("OfferRepository", "Error al enviar notificación de nueva oferta: ${e.message}")
        // No lanzamos el error, solo lo registramos
    }
}
