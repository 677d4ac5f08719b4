/*
 * Builds the navigation callbacks for the login destination and hands them, together with the view
 * model's loading and error state, to LoginScreen. Both the role-route path and the login-success
 * path send a BODEGUERO to the store dashboard and every other role to Home, popping Login so back
 * does not reopen it. Register, forgot-password and bodega registration only push their own
 * routes.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.auth.LoginScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

@Composable
fun AnimatedContentScope.AuthLoginContent(
    authViewModel: AuthViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Keyed on the view model and controller, so LoginScreen gets the same lambda across
    // recompositions. currentRole is read each time the lambda runs, not when it is created.
    val onRoleRoute = remember(authViewModel, navController) {
        {
            if (authViewModel.currentRole == UserRole.BODEGUERO) {
                navController.navigate(Screen.StoreDashboard.route) {
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
            } else {
                navController.navigate(Screen.Home.route) {
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
            }
        }
    }
    val onRegister = remember(navController) {
        { navController.navigate(Screen.Register.route) }
    }
    val onForgotPassword = remember(navController) {
        { navController.navigate(Screen.ForgotPassword.route) }
    }
    val onBodegaRegistration = remember(navController) {
        { navController.navigate(Screen.BodegaRegistrationModal.route) }
    }
    // Read from the view model's state on each composition and passed down as plain values.
    val loading = authViewModel.uiState.value.isLoading
    val errorMessage = authViewModel.uiState.value.errorMessage
    val onLogin = remember(authViewModel, navController) {
        { alias: String, password: String ->
            authViewModel.login(alias, password) {
                // Navigation happens only inside the callback given to login, so the role is
                // checked at that point.
                if (authViewModel.currentRole == UserRole.BODEGUERO) {
                    navController.navigate(Screen.StoreDashboard.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                } else {
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                }
            }
        }
    }

    LoginScreen(
        onRoleRoute = onRoleRoute,
        onRegister = onRegister,
        onForgotPassword = onForgotPassword,
        onBodegaRegistration = onBodegaRegistration,
        loading = loading,
        errorMessage = errorMessage,
        onLogin = onLogin
    )
}
