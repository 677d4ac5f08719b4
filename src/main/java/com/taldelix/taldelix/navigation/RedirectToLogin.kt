/*
 * Sends the user to login and clears the whole back stack, but only when there is neither a
 * current user nor an active role.
 */
package com.taldelix.taldelix.navigation

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.delay

suspend fun redirectToLogin(
    authViewModel: AuthViewModel,
    navController: NavHostController,
    currentUser: State<User?>
) {
    if (currentUser.value == null && authViewModel.currentRole == null) {
        // The condition is not checked again after this 150 ms wait.
        delay(150)
    } else {
        return
    }
    try {
        navController.navigate(Screen.Login.route) {
            popUpTo(0) { inclusive = true }
        }
    } catch (e: Exception) {
        Log.e("ConsumerNavGraph", "Error al navegar a Login: ${e.message}", e)
    }
}
