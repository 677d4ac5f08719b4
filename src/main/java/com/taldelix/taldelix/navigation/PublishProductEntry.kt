package com.taldelix.taldelix.navigation

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.ui.screens.store.PublishProductScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

/**
 * Publicar producto.
 *
 * Redirige al login de bodega si el rol actual no es bodeguero y lanza la publicación
 * en una corrutina al confirmar el formulario.
 */
internal class PublishProductEntry(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val appViewModel: AppViewModel,
    private val storeRepository: StoreRepository,
    private val offerRepository: OfferRepository
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {

        // ── Guard de sesión ─────────────────────────────────────────
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the check runs once when the entry is composed; a role change
            // while here does not redirect.
            if (authViewModel.currentRole != UserRole.BODEGUERO) {
                navController.navigate(Screen.LoginBodega.route) {
                    // Removing this screen too keeps Back on the login from returning to this
                    // form.
                    popUpTo(Screen.PublishProduct.route) { inclusive = true }
                }
            }
        }

        // ── Datos de sesión ─────────────────────────────────────────
        val currentUser by authRepository.currentUser.collectAsState(initial = null)
        val currentStore = authViewModel.currentStore
        val appState by appViewModel.uiState.collectAsStateWithLifecycle()
        // The scope is tied to this composition, so leaving the screen cancels a publish still in
        // progress.
        val scope = rememberCoroutineScope()
        val context = LocalContext.current

        // These are passed as state holders so publishProduct can set loading and errors directly.
        val errorMsg = remember { mutableStateOf<String?>(null) }
        val isLoading = remember { mutableStateOf(false) }

        // Mostrar Toast de error UNA sola vez y limpiar inmediatamente tras mostrarlo.
        // Usamos LaunchedEffect para que el Toast se dispare fuera del ciclo de composición.
        val err = errorMsg.value
        if (err != null) {
            // Clearing to null drops this effect, so the same text shows again if it is set later.
            LaunchedEffect(err) {
                Toast.makeText(context, err, Toast.LENGTH_LONG).show()
                errorMsg.value = null
            }
        }

        // Dirección real de la tienda para mostrar en la pantalla.
        val storeAddress = currentStore?.address ?: ""

        // ── Publicar ────────────────────────────────────────────────
        // Callback para publicar, memoizado por sus dependencias para no crear
        // una nueva lambda en cada recomposición.
        val onPublish = remember(
            scope, currentUser, currentStore, storeRepository, offerRepository,
            context, appViewModel, navController
        ) {
            { name: String, imageUrl: String, cat: String, normalPrice: Double, groupPrice: Double,
              min: Int, max: Int,
              productImage: String, durationHours: Int ->
                scope.launch {
                    publishProduct(
                        currentStore, storeRepository, offerRepository, productImage, context,
                        name, cat, normalPrice, groupPrice, min, max, durationHours,
                        isLoading, errorMsg, currentUser, appViewModel, navController
                    )
                }
                // Returns Unit instead of the Job from launch, to match the callback type.
                Unit
            }
        }
        val onBack = remember(navController) {
            {
                navController.popBackStack()
                // Returns Unit instead of popBackStack's Boolean, for the same reason.
                Unit
            }
        }
        PublishProductScreen(
            onPublish = onPublish,
            onBack = onBack,
            isLoading = isLoading.value,
            bodegaAddress = storeAddress
        )
    }
}
