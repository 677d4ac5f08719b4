/*
 * Starts realtime updates scoped to the signed-in client, with the user id as the client id, and
 * does nothing when the id is null.
 */
package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.RealtimeContext

internal suspend fun startRealtimeIfLoggedIn(
    currentUserId: String?,
    appViewModel: AppViewModel
) {
    if (currentUserId != null) {
        appViewModel.startRealtimeUpdates(RealtimeContext(null, clientId = currentUserId))
    }
}
