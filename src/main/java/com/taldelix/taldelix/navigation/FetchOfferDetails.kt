/*
 * Refreshes the current user's offers when a user is present, then fetches the offer for groupId
 * whether or not a user exists.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.State
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.viewmodel.AppViewModel

suspend fun fetchOfferDetails(
    appViewModel: AppViewModel,
    groupId: String,
    currentUserState: State<User?>
) {
    val user = getCurrentUser(currentUserState)
    if (user != null) {
        appViewModel.fetchOffers(user.id)
    }
    appViewModel.fetchOfferById(groupId)
}
