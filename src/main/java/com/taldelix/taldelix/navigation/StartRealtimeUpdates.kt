/*
 * Starts the view model's realtime updates for a signed-in user in a known district, and otherwise
 * does nothing.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.RealtimeContext

suspend fun startRealtimeUpdates(currentUserId: String?, appViewModel: AppViewModel, userDistrict: MutableState<String>) {
    // The district is read when this function runs, so it must already be set; a null user id or a
    // district of "" or "  " starts nothing.
    if (currentUserId != null && userDistrict.value.isNotBlank()) {
        appViewModel.startRealtimeUpdates(RealtimeContext(district = userDistrict.value, reservedUserId = currentUserId))
    }
}
