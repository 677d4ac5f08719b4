/*
 * Builds the profile route: it gathers the current user from the repository flow and the role from
 * the view model, and re-runs a redirect effect whenever either changes. It wires remembered
 * navigation callbacks into ProfileScreen. Logout and login reset the whole back stack, and the
 * other actions push a destination.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.screens.profile.ProfileScreen
import com.taldelix.taldelix.ui.screens.store.ModeSwitchTarget
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

internal class ProfileRouteContent(
    private val authRepository: AuthRepository,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The initial null means the first composition sees no user even when one exists, so
        // anything keyed on it must tolerate a brief null.
        val currentUserState = authRepository.currentUser.collectAsState(initial = null)
        val currentUser by currentUserState
        val currentRole = authViewModel.currentRole
        // Keyed on these instances, so one effect object is reused across recompositions and
        // rebuilt only when the state holder, view model or controller changes.
        val navigateToLoginOnce = remember(currentUserState, authViewModel, navController) {
            ProfileRouteRedirectEffect(authViewModel, navController, currentUserState)
        }

        // The effect restarts, cancelling any running one, each time the user or role value
        // changes, including the switch from the initial null to a loaded user.
        LaunchedEffect(currentUser, currentRole) { navigateToLoginOnce() }

        // Remembering each callback per controller gives ProfileScreen stable lambdas. The
        // trailing Unit makes the type () -> Unit, even though popBackStack returns a Boolean.
        val onProfileBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onProfileEditProfile = remember(navController) {
            { navController.navigate(Screen.EditProfile.route); Unit }
        }
        val onProfileChangePassword = remember(navController) {
            { navController.navigate(Screen.ChangePassword.route); Unit }
        }
        // createRoute builds the mode switching route with BODEGUERO as its target argument.
        val onProfileModeSwitching = remember(navController) {
            { navController.navigate(Screen.ModeSwitching.createRoute(ModeSwitchTarget.BODEGUERO)); Unit }
        }
        val onProfileTerms = remember(navController) {
            { navController.navigate(Screen.TermsAndPrivacy.route); Unit }
        }
        val onProfileLogout = remember(authViewModel, navController) {
            {
                // Logout is called before navigating. popUpTo(0) with inclusive then clears the
                // entire back stack, so Back cannot reach signed-in screens.
                authViewModel.logout()
                navController.navigate(Screen.Login.route) {
                    popUpTo(0) { inclusive = true }
                }
                Unit
            }
        }
        val onProfileHome = remember(navController) {
            { navController.navigate(Screen.Home.route); Unit }
        }
        val onProfileMyGroups = remember(navController) {
            { navController.navigate(Screen.MyGroups.route); Unit }
        }
        val onProfileLogin = remember(navController) {
            { navController.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } }; Unit }
        }

        ProfileScreen(
            user = currentUser,
            onBack = onProfileBack,
            onEditProfile = onProfileEditProfile,
            onChangePassword = onProfileChangePassword,
            onModeSwitching = onProfileModeSwitching,
            onTermsAndPrivacy = onProfileTerms,
            onLogout = onProfileLogout,
            onHome = onProfileHome,
            onMyGroups = onProfileMyGroups,
            onSettings = { navController.navigate(Screen.Settings.route) },
            onLogin = onProfileLogin
        )
    }
}
