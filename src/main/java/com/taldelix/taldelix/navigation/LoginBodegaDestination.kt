/*
 * Hosts the store-owner login route: it wires the shared LoginScreen to AuthViewModel and sends a
 * user whose role is BODEGUERO to the store dashboard. The same role check runs once on entry and
 * again through onLoginSuccess, while the store form calls loginStore and navigates only from its
 * success callback. Each of these exits pops LoginBodega inclusively, so Back from the dashboard
 * does not return to this login.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.auth.LoginScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

internal class LoginBodegaDestination(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on Unit, so it runs once when this destination enters composition; a store owner
        // who is already signed in skips the form.
        LaunchedEffect(Unit) {
            loginAuthEffect(authViewModel, navController)
        }
        val onLoginSuccess = remember(authViewModel, navController) {
            {
                loginAuthEffect(authViewModel, navController)
            }
        }
        // This callback and onRegisterClickStore both open the same registration modal.
        val onBusinessRegistrationClick = remember(navController) {
            {
                navController.navigate(Screen.BodegaRegistrationModal.route)
            }
        }
        val onRegisterClickStore = remember(navController) {
            {
                navController.navigate(Screen.BodegaRegistrationModal.route)
            }
        }
        val onForgotPasswordStore = remember(navController) {
            {
                navController.navigate(Screen.ForgotPassword.route)
            }
        }
        // Both values are read from the current uiState and passed straight to LoginScreen for the
        // spinner and the error text.
        val isLoading = authViewModel.uiState.value.isLoading
        val error = authViewModel.uiState.value.errorMessage
        val onStoreLoginClick = remember(authViewModel, navController) {
            {
                    // The lambda takes the two form fields and hands them to loginStore together
                    // with the navigation to run on success.
                    username: String, password: String ->
                authViewModel.loginStore(
                    username,
                    password,
                    {
                        // Runs only when loginStore invokes this callback.
                        navController.navigate(Screen.StoreDashboard.route) {
                            popUpTo(Screen.LoginBodega.route) { inclusive = true }
                        }
                    }
                )
            }
        }
        LoginScreen(
            onLoginSuccess = onLoginSuccess,
            onRegisterClick = onRegisterClickStore,
            onForgotPassword = onForgotPasswordStore,
            onRegisterBusinessClick = onBusinessRegistrationClick,
            isLoading = isLoading,
            errorMessage = error,
            onStoreLoginClick = onStoreLoginClick,
        )
    }
}

private fun loginAuthEffect(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    // Any other role, or no role, leaves the user on this screen; for example, a client role on
    // entry causes no navigation.
    if (authViewModel.currentRole == UserRole.BODEGUERO) {
        navController.navigate(Screen.StoreDashboard.route) {
            popUpTo(Screen.LoginBodega.route) { inclusive = true }
        }
    }
}
