/*
 * Shows the profile editor for the current user collected from the repository. A redirect-to-login
 * check runs again whenever that user or the view model's role changes. Edits are saved in a
 * coroutine from this composition's scope. Saving and going back both pop the back stack. Logout
 * opens the login route after clearing the whole stack.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.screens.profile.EditProfileScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

class EditProfileDestination(
    private val authRepository: AuthRepository,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val currentUserState = authRepository.currentUser.collectAsState(initial = null)
        val scope = rememberCoroutineScope()
        
        // Keyed on both the user and the role, so the effect restarts when either changes;
        // redirectToLogin gets the State itself, not a snapshot.
        LaunchedEffect(currentUserState.value, authViewModel.currentRole) {
            redirectToLogin(
                authViewModel,
                navController,
                currentUserState
            )
        }

        val currentUser = currentUserState.value
        EditProfileScreen(
            user = currentUser,
            onSave = { name, avatarUrl ->
                val user = currentUserState.value
                if (user != null) {
                    // The pop below runs right after this launch and does not wait for the profile
                    // update to finish.
                    scope.launch {
                        ProfileUpdater(authRepository, user, name, avatarUrl)()
                    }
                    navController.popBackStack()
                }
            },
            onBack = {
                navController.popBackStack()
            },
            isLoading = false,
            null,
            onLogout = {
                navController.navigate(Screen.Login.route) {
                    // popUpTo(0) with inclusive removes every back-stack entry, so pressing Back
                    // from login cannot return to the profile.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
}
