/*
 * Shows the forgot-password screen and routes its reset request to
 * AuthViewModel.resetPasswordByAlias with the typed alias and new password. Back pops a single
 * entry. After a successful reset, the trailing callback navigates to Login and clears
 * ForgotPassword from the stack. Loading and error flags are taken from the view model's uiState
 * at composition time.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.auth.ForgotPasswordScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

internal class AuthNavGraphForgotPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    fun Content(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val onBack = remember<() -> Unit>(navController) {
            { navController.popBackStack() }
        }
        val onReset = remember<(String, String) -> Unit>(authViewModel, navController) {
            { alias, newPassword ->
                authViewModel.resetPasswordByAlias(alias, newPassword) {
                    // Return to login and drop this screen from the back stack
                    navController.navigate(Screen.Login.route) {
                        popUpTo(Screen.ForgotPassword.route) { inclusive = true }
                    }
                }
            }
        }
        // Read once into a local so that isLoading and errorMessage both come from the same state
        // snapshot in this composition.
        val authUiState = authViewModel.uiState.value
        ForgotPasswordScreen(
            onBack = onBack,
            onResetPassword = onReset,
            isLoading = authUiState.isLoading,
            errorMessage = authUiState.errorMessage
        )
    }
}
