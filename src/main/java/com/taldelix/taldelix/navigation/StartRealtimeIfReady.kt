package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.RealtimeContext

/**
 * Inicia las actualizaciones en tiempo real cuando el distrito y el id del usuario están disponibles.
 * También inicia la suscripción en tiempo real del repositorio de autenticación.
 */
suspend fun startRealtimeIfReady(
    currentUserDist: String,
    currentUserId: String,
    appViewModel: AppViewModel,
    authRepository: AuthRepository
) {
    // Both values must be non-blank; if either is blank, neither subscription starts.
    if (currentUserDist.isNotBlank() && currentUserId.isNotBlank()) {
        appViewModel.startRealtimeUpdates(
            RealtimeContext(
                district = currentUserDist,
                userId = currentUserId
            )
        )
        // Runs only after the offer updates are started, with the same userId, so both
        // subscriptions follow one user.
        authRepository.startRealtimeSubscription(currentUserId)
    }
}
