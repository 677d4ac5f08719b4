/*
 * Sends a signed-out user from edit profile to Login. When neither a user nor a role is known, it
 * waits briefly and then navigates. Otherwise it returns at once.
 */
package com.taldelix.taldelix.navigation

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.delay

internal class EditProfileLoginRedirect(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>
) {
    suspend operator fun invoke() {
        if (currentUser.value == null && authViewModel.currentRole == null) {
            delay(150)
        } else {
            return
        }

        try {
            navController.navigate(Screen.Login.route) {
                // Removing every back stack entry, the root included, keeps Back from returning to
                // the protected screen. Navigation errors are logged rather than thrown.
                popUpTo(0) { inclusive = true }
            }
        } catch (e: Exception) {
            Log.e("ConsumerNavGraph", "Error al navegar a Login desde EditProfile: ${e.message}", e)
        }
    }
}
