/*
 * Makes one delayed fetch of the group's offer when the screen is idle without data. It runs only
 * when nothing is loading, no offer is present, the ID is not blank and no error is recorded.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.ui.viewmodel.AppViewModel

import kotlinx.coroutines.delay

suspend fun groupFetchRetry(
    offer: Offer?,
    groupId: String,
    appViewModel: AppViewModel,
    isLoadingGroup: MutableState<Boolean>,
    groupLoadError: MutableState<String?>
) {
    if (!isLoadingGroup.value && offer == null && groupId.isNotBlank() && groupLoadError.value == null) {
        // The fetch happens 500 ms after the check passes.
        delay(500)
        appViewModel.fetchOfferById(groupId)
    }
}
