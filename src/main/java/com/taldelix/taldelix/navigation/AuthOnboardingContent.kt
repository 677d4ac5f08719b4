/*
 * Wires both onboarding buttons to the same action: mark onboarding complete through the
 * repository in a coroutine, then go to Login with Onboarding removed from the back stack. The
 * coroutine runs in the composition's scope, and navigation does not wait for it.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.screens.onboarding.OnboardingScreen
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

@Composable
fun AnimatedContentScope.AuthOnboardingContent(
    authRepository: AuthRepository,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val scope = rememberCoroutineScope()

    val onStart = remember(scope, authRepository, navController) {
        {
            // launch returns at once, so navigate runs before completeOnboarding has finished.
            scope.launch { completeOnboarding(authRepository) }
            navController.navigate(Screen.Login.route) {
                // Clearing up to and including Onboarding keeps back from Login from returning to
                // any onboarding screen.
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        }
    }
    // Does the same steps as onStart and is remembered under the same keys.
    val onHaveAccount = remember(scope, authRepository, navController) {
        {
            scope.launch { completeOnboarding(authRepository) }
            navController.navigate(Screen.Login.route) {
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        }
    }

    OnboardingScreen(
        onStart = onStart,
        onHaveAccount = onHaveAccount
    )
}
