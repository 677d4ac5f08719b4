package com.taldelix.taldelix.navigation

import android.util.Log
import com.taldelix.taldelix.ui.viewmodel.AppViewModel

/**
 * Refresca las ofertas cuando el userId cambia (no vacío).
 */
suspend fun refreshOffersOnUserIdChange(
    currentUserId: String,
    appViewModel: AppViewModel
) {
    // Same guard as the MyGroups refresh; only the log message differs, naming the id change as
    // trigger.
    if (currentUserId.isNotBlank()) {
        Log.d("ConsumerNavGraph", "Refrescando ofertas del usuario (userId cambió): $currentUserId")
        appViewModel.fetchOffers(currentUserId)
    }
}
