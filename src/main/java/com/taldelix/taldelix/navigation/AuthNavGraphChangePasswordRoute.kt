/*
 * Shows the change-password screen for the signed-in client and wires its callbacks to
 * AuthViewModel and the NavHostController. The client is read from the view model on each
 * composition. A submitted change calls changePassword with that client's id and pops back only
 * from the success callback. Loading and error values come from the view model's uiState.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.screens.auth.ChangePasswordScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel

internal class AuthNavGraphChangePasswordRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val currentUser: User? = authViewModel.currentClient
        
        val onBack = remember<() -> Unit>(navController) {
            { navController.popBackStack() }
        }
        
        // currentUser is a remember key, so the callback is rebuilt when the signed-in client
        // changes. With no client, submitting silently does nothing and the screen stays open.
        val onChange = remember<(String, String) -> Unit>(authViewModel, navController, currentUser) {
            { oldPassword, newPassword ->
                if (currentUser != null) {
                    authViewModel.changePassword(
                        currentUser.id,
                        oldPassword = oldPassword,
                        newPassword = newPassword,
                        onSuccess = {
                            navController.popBackStack()
                        }
                    )
                }
            }
        }
        
        ChangePasswordScreen(
            onBack = onBack,
            onChangePassword = onChange,
            isLoading = authViewModel.uiState.value.isLoading,
            errorMessage = authViewModel.uiState.value.errorMessage
        )
    }
}
