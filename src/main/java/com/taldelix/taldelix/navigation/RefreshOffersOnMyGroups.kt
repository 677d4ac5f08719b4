package com.taldelix.taldelix.navigation

import android.util.Log
import com.taldelix.taldelix.ui.viewmodel.AppViewModel

/**
 * Refresca las ofertas del usuario cada vez que entra a MyGroupsScreen.
 */
suspend fun refreshOffersOnMyGroups(
    currentUserId: String,
    appViewModel: AppViewModel
) {
    // Blank ids are skipped, so no log line or fetch happens before the user is known.
    if (currentUserId.isNotBlank()) {
        Log.d("ConsumerNavGraph", "Refrescando ofertas del usuario en MyGroupsScreen: $currentUserId")
        appViewModel.fetchOffers(currentUserId)
    }
}
