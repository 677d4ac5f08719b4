package com.taldelix.taldelix.util

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utilidad para notificaciones a usuarios
 * Por ahora solo registra el envío en el log.
 */
object NotificationHelper {
    
    /**
     * Registra una notificación para múltiples tokens de clientes
     */
    suspend fun sendNotificationToClients(
        tokens: List<String>,
        title: String,
        body: String,
        type: String,
        offerId: String? = null,
        groupId: String? = null
    ): Unit = withContext(Dispatchers.IO) {
        // An empty list returns before the log, so nothing is reported as sent for zero
        // recipients.
        if (tokens.isEmpty()) {
            Log.w("NotificationHelper", "No hay tokens para enviar notificación")
            return@withContext
        }
        
        // Only the token count and title are logged; body, type and ids do not appear in the log.
        Log.d("NotificationHelper", "Notificación enviada a ${tokens.size} clientes: $title")
    }
    
    /**
     * Registra una notificación para un usuario específico
     */
    suspend fun sendNotificationToUser(
        token: String,
        title: String,
        body: String,
        type: String,
        offerId: String? = null,
        groupId: String? = null
    ) {
        // One token always gives a one-element list, so the empty-list warning is never reached
        // from here.
        sendNotificationToClients(listOf(token), title, body, type, offerId, groupId)
    }
}
