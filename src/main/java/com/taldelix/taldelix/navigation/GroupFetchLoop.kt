/*
 * Loads a group's offer through appViewModel, then fetches it again every five seconds until the
 * calling coroutine is cancelled. Progress and failure go into the two Compose states the caller
 * passes in.
 */
package com.taldelix.taldelix.navigation

import android.util.Log

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.ui.viewmodel.AppViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

suspend fun groupFetchLoop(
    groupId: String,
    appViewModel: AppViewModel,
    groupLoadError: MutableState<String?>,
    isLoadingGroup: MutableState<Boolean>
) {
    // A blank ID records an error and returns at once, so no fetch or loop ever starts.
    if (groupId.isBlank()) {
        groupLoadError.value = "ID de grupo no válido"
        isLoadingGroup.value = false
        return
    }

    try {
        isLoadingGroup.value = true
        groupLoadError.value = null
        appViewModel.fetchOfferById(groupId)
        // The loading flag stays true for one more second after the first fetch returns.
        delay(1000L)
        isLoadingGroup.value = false

        // Refresh the group periodically while the effect stays active
        while (currentCoroutineContext().isActive) {
            delay(5_000L)
            currentCoroutineContext().ensureActive()
            appViewModel.fetchOfferById(groupId)
        }
    } catch (ce: CancellationException) {
        Log.d("StoreNavGraph", "Refresco periódico cancelado (normal)")
        isLoadingGroup.value = false
    } catch (e: Exception) {
        Log.e("StoreNavGraph", "Error al cargar grupo: ${e.message}", e)
        groupLoadError.value = "Error al cargar el grupo: ${e.message}"
        isLoadingGroup.value = false
    }
}
