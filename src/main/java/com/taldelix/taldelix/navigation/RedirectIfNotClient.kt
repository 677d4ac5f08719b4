package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

/**
 * Verifica si el usuario autenticado es un cliente.
 * Si no lo es, redirige al login y quita MyGroups de la pila de navegación.
 */
suspend fun redirectIfNotClient(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    // Any role other than CLIENTE redirects, including when currentRole is null or unset, so only
    // confirmed clients stay here.
    if (authViewModel.currentRole != UserRole.CLIENTE) {
        navController.navigate(Screen.Login.route) {
            // Inclusive pop removes MyGroups itself, so Back from Login cannot return to it.
            popUpTo(Screen.MyGroups.route) { inclusive = true }
        }
    }
}
