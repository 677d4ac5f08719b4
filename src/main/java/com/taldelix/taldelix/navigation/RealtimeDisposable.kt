/*
 * Serves as a Compose DisposableEffect result: dispose stops the view model's realtime updates,
 * then the auth repository's subscription, undoing both starts made by startRealtimeIfReady.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel

/**
 * Limpia suscripciones de tiempo real al salir de la vista.
 */
class RealtimeDisposable(
    private val appViewModel: AppViewModel,
    private val authRepository: AuthRepository
) : DisposableEffectResult {
    override fun dispose() {
        appViewModel.stopRealtimeUpdates()
        authRepository.stopRealtimeSubscription()
    }
}
