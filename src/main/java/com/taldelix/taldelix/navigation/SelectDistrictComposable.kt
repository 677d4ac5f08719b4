/*
 * Drives the district picker shown after sign-in: the chosen district is saved for the current
 * client through AuthRepository, and then the user lands on Home with the Login route popped
 * inclusively. Saving runs in a coroutine tied to this composition, and Home is reached whether
 * the save succeeds, fails or there is no client at all. The nearby option skips saving and
 * instead leaves a useNearbyStores flag in Home's saved state.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import android.util.Log
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.ui.screens.auth.SelectDistrictScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

internal class SelectDistrictComposable(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val authRepository: AuthRepository
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val coroutineScope = rememberCoroutineScope()
        val client = authViewModel.currentClient
        // A blank stored district counts as none, so the screen shows no preselection; for
        // example, "  " becomes null.
        val existingDistrict = client?.district?.takeIf { it.isNotBlank() }
        // The trailing Unit makes the lambda return Unit instead of the Boolean that popBackStack
        // returns.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // The client is one of the keys, so a different currentClient rebuilds the callback with
        // the new id.
        val onDistrictSelected = remember(client, coroutineScope, authRepository, navController, this@invoke) {
            { district: String ->
                if (client != null) {
                    // The scope is cancelled when this screen leaves composition, so a save still
                    // running at that point does not reach either navigation below.
                    coroutineScope.launch {
                        authRepository.updateUserDistrict(client.id, district)
                            .onSuccess {
                                navController.navigate(Screen.Home.route) {
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            }.onFailure { error ->
                                Log.e("AuthNavGraph", "Error al guardar distrito: ${error.message}")
                                // A failed save is only logged; navigation then goes ahead exactly
                                // as on success, so the user is not held on this screen.
                                navController.navigate(Screen.Home.route) {
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            }
                    }
                } else {
                    // Without a client there is no id to save under, so the choice is dropped and
                    // Home opens directly.
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                }
            }
        }
        val onExploreNearby = remember(navController) {
            {
                navController.navigate(Screen.Home.route) {
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
                // Written to Home's entry once it is current, since popUpTo removes this one.
                navController.currentBackStackEntry?.savedStateHandle?.set("useNearbyStores", true)
                // The set call on a nullable entry yields Unit?, so this line keeps the lambda
                // typed as returning Unit.
                Unit
            }
        }
        SelectDistrictScreen(
            currentDistrict = existingDistrict,
            onBack = onBack,
            onDistrictSelected = onDistrictSelected,
            onExploreNearby = onExploreNearby,
        )
    }
}
