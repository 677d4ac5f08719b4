/*
 * Shows the home screen and links its filters, district and user session to the app and auth view
 * models and the repositories. Local Compose state holds the chosen category, search query,
 * category list and district. Effects keyed on that state run the product and offer fetch, the
 * realtime updates and the district sync again whenever a key changes. The callbacks given to
 * HomeScreen either navigate or update this state.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Category
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.ui.screens.home.HomeScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

/**
 * Holds the dependencies that invoke reads on each composition.
 */
internal class HomeDestination(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val appViewModel: AppViewModel,
    private val authRepository: AuthRepository,
    private val productRepository: ProductRepository
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Because the key is Unit, this runs once when the entry enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            authSessionEffect(authViewModel, navController)
        }

        // A null category or query means no filter is applied to the fetch.
        var selectedCategory by remember { mutableStateOf<String?>(null) }
        var searchQuery by remember { mutableStateOf<String?>(null) }
        // This stays a MutableState object rather than a delegate so loadCategories can write the
        // loaded list into it.
        val categories = remember { mutableStateOf(emptyList<Category>()) }

        val uiState = appViewModel.uiState.collectAsStateWithLifecycle()

        // The value stays null until the repository flow emits, so code that reads it must handle
        // a missing user.
        val currentUser = authRepository.currentUser.collectAsState(initial = null)
        // Falls back to the default district when the user has none set
        val userDistrictState = remember { mutableStateOf(currentUser.value?.district?.takeIf { it.isNotBlank() } ?: "Trujillo") }
        // The delegate reads and writes the same object that is passed to the helper effects, so a
        // district they set is shown here too.
        var userDistrict by userDistrictState

        LaunchedEffect(currentUser.value?.district) {
            syncUserDistrict(currentUser.value, userDistrictState)
        }

        // A change to any of the three keys cancels the running fetch and starts a new one with
        // the current values.
        LaunchedEffect(key1 = selectedCategory, key2 = searchQuery, key3 = userDistrict) {
            fetchProductsAndOffers(appViewModel, userDistrict, selectedCategory, searchQuery)
        }

        LaunchedEffect(currentUser.value?.id, userDistrict) {
            startRealtimeUpdates(currentUser.value?.id, appViewModel, userDistrictState)
        }

        // When the district or user id changes, the previous dispose result runs before a new one
        // is made.
        DisposableEffect(userDistrict, currentUser.value?.id) {
            onDisposeResult(appViewModel)
        }

        LaunchedEffect(Unit) {
            loadCategories(productRepository, categories)
        }

        val context = LocalContext.current
        LaunchedEffect(Unit) {
            userContextEffect(currentUser, context, authRepository)
        }

        // On a district change, a blank district sends null as the offers filter.
        HomeScreen(
            userDistrict = userDistrict,
            products = uiState.value.products,
            offers = uiState.value.offers,
            categories = categories.value,
            onProductClick = { navController.navigate(Screen.ProductDetail.createRoute(it)) },
            // "Todos" clears the category filter
            onCategoryClick = { cat -> selectedCategory = if (cat == "Todos") null else cat },
            onSearch = { q -> searchQuery = q.ifBlank { null } },
            selectedCategory = selectedCategory,
            onProfile = { navController.navigate(Screen.Profile.route) },
            onMyGroups = { navController.navigate(Screen.MyGroups.route) },
            onStoreLogin = { authViewModel.let {
                // Only a client session is logged out and sent to the store login; for other roles
                // the tap does nothing.
                if (it.currentRole == UserRole.CLIENTE) {
                    it.logout()
                    navController.navigate(Screen.LoginBodega.route) {
                        // Removing Home, inclusive, means Back cannot return to the client home.
                        popUpTo(Screen.Home.route) { inclusive = true }
                    }
                }
            } },
            onLogout = { authViewModel.let {
                it.logout()
                navController.navigate(Screen.Login.route) {
                    // Popping up to 0, inclusive, clears the whole back stack, so Back after
                    // logout cannot reach signed-in screens.
                    popUpTo(0) { inclusive = true }
                }
            } },
            onChangeDistrict = { newDistrict ->
                userDistrict = newDistrict
                appViewModel.fetchProducts(newDistrict, selectedCategory, searchQuery)
                appViewModel.fetchAllActiveOffers(newDistrict.ifBlank { null })
            },
            authRepository = authRepository
        )
    }

}
