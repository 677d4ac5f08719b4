/*
 * Sends a push notification telling a user their reservation QR was validated. It first looks up
 * the user's FCM token, and it logs any failure instead of rethrowing it.
 */
package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.util.NotificationHelper

/**
 * Notifica al usuario que su QR fue validado con éxito.
 */
internal suspend fun notifyQrValidated(userId: String, group: Group) {
    try {
        val token = NotificationRepository().getFCMToken(userId)
        // If the user has no token, the notification is skipped and nothing is logged.
        if (token != null) {
            NotificationHelper.sendNotificationToUser(
                token = token,
                title = "¡Reserva confirmada!",
                body = "Tu reserva está lista para retirar",
                type = "QR_VALIDATED",
                groupId = group.id
            )
        }
    } catch (e: Exception) {
        android.util.Log.e("GroupRepository", "Error al enviar notificación de QR validado: ${e.message}")
    }
}
