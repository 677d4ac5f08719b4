package com.taldelix.taldelix.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Reads the current value; inside composition this read also subscribes to changes.
 */
internal fun getCurrentUser(currentUserState: State<User?>): User? = currentUserState.value

/**
 * Setters for state holders that helpers receive instead of delegated variables.
 */
internal fun setIsLoadingReservation(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setHasCheckedReservation(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setReservations(state: MutableState<List<Reservation>>, value: List<Reservation>) { state.value = value }

/**
 * Suspends, so it must be called from a coroutine.
 */
internal suspend fun completeOnboarding(authRepository: AuthRepository) = authRepository.completeOnboarding()

/** Stops the realtime updates that the screen started when it leaves. */
internal fun DisposableEffectScope.onDisposeResult(appViewModel: AppViewModel) = onDispose { appViewModel.stopRealtimeUpdates() }

/**
 * Once a user is known, follows their row, so that points and avatar changes reach the screen.
 * The context is not needed for that.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun userContextEffect(currentUser: State<User?>, context: Context, authRepository: AuthRepository) {
    // Suspends until the first non-null user; first() then stops collecting, so a later change
    // does not resubscribe.
    val user = snapshotFlow { currentUser.value }.filterNotNull().first()
    // The subscription is made for the id of that first user.
    authRepository.startRealtimeSubscription(user.id)
}

/** The back stack entry of the destination being composed: NavHost provides it as the owner. */
@Composable
internal fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

internal typealias ProfileRouteRedirectEffect = EditProfileLoginRedirect
