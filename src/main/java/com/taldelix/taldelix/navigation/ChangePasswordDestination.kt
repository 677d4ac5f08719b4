/*
 * Shows the change-password screen and connects it to the signed-in user and the view model. When
 * the screen submits the old and new passwords, they go to the view model's changePassword along
 * with the current user's id. The screen is popped only when the view model calls the completion
 * callback.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.screens.auth.ChangePasswordScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel

class ChangePasswordDestination(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The initial value is null until the repository flow emits, so a submit before the first
        // emission is ignored.
        val currentUserState = authRepository.currentUser.collectAsState(initial = null)
        ChangePasswordScreen(
            onBack = { navController.popBackStack() },
            onChangePassword = { old, new ->
                val currentUser = currentUserState.value
                if (currentUser != null) {
                    // The trailing lambda is the completion callback passed to changePassword, so
                    // going back waits for the view model rather than happening on submit.
                    authViewModel.changePassword(currentUser.id, old, new) {
                        navController.popBackStack()
                    }
                }
            },
            isLoading = authViewModel.uiState.value.isLoading,
            errorMessage = authViewModel.uiState.value.errorMessage
        )
    }
}
