/*
 * Declares the sign-in and sign-up destinations, plus the three-step bodega registration: validate
 * the RUC, enter commercial data, then choose credentials. Most routes hand their work to
 * destination helpers. The registration steps instead share one `BodegaDraft` created with the
 * graph: each step writes its fields there before navigating to the next one, and the last step
 * reads them all. That step creates the store account, logs the store in, and clears the back
 * stack so the dashboard becomes the only entry.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.RucRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.ui.screens.store.BodegaCommercialDataScreen
import com.taldelix.taldelix.ui.screens.store.BodegaCredentialsScreen
import com.taldelix.taldelix.ui.screens.store.BodegaDraft
import com.taldelix.taldelix.ui.screens.store.BodegaValidateRucScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

/** Sign-up and sign-in routes, at the root of the NavHost. */
fun NavGraphBuilder.authNavGraph(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    authRepository: AuthRepository,
    storeRepository: StoreRepository
) {
    // What the bodega registration steps gather, from the RUC to the credentials.
    val draft = BodegaDraft()

    composable(Screen.Onboarding.route) { AuthOnboardingContent(authRepository, navController, it) }
    composable(Screen.Login.route) { AuthLoginContent(authViewModel, navController, it) }
    composable(Screen.LoginBodega.route) {
        // The effect is keyed on `Unit`, so the redirect check runs once each time this entry
        // enters composition, not on recomposition.
        LaunchedEffect(Unit) { redirectClientToHome(authViewModel, navController) }
        with(LoginBodegaDestination(authViewModel, navController)) { invoke(it) }
    }
    // `this` is the destination's `AnimatedContentScope` and `it` is its back stack entry; both
    // are passed on to the route object.
    composable(Screen.Register.route) { AuthNavGraphRegisterRoute(authViewModel, navController).Content(this, it) }
    composable(Screen.ForgotPassword.route) { AuthNavGraphForgotPasswordRoute(navController, authViewModel).Content(this, it) }
    composable(Screen.ChangePassword.route) { AuthNavGraphChangePasswordRoute(authViewModel, navController).Content(this, it) }
    composable(Screen.SelectDistrict.route) {
        with(SelectDistrictComposable(authViewModel, navController, authRepository)) { invoke(it) }
    }
    composable(Screen.BodegaRegistrationModal.route) { AuthNavGraphBodegaRoute(navController).Content(this, it) }
    composable(Screen.BodegaValidateRUC.route) {
        // Remembered, so one repository is built per composition of this entry instead of one per
        // recomposition.
        val rucRepository = remember { RucRepository() }
        // Only a validated RUC moves the flow forward. Its number and legal name are stored in the
        // draft before navigating, so the next screen can show `razonSocial`.
        BodegaValidateRucScreen(
            consultarRuc = rucRepository::consultarRuc,
            onBack = { navController.popBackStack() },
            onValidated = { ruc ->
                draft.ruc = ruc.numeroDocumento
                draft.razonSocial = ruc.razonSocial
                navController.navigate(Screen.BodegaCommercialData.route)
            }
        )
    }
    composable(Screen.BodegaCommercialData.route) {
        // `draft` is a plain object, not Compose state. The name shown is the value written by the
        // RUC step before it navigated here.
        BodegaCommercialDataScreen(
            razonSocial = draft.razonSocial,
            onBack = { navController.popBackStack() },
            onContinue = { name, district, address ->
                draft.commercialName = name
                draft.district = district
                draft.address = address
                navController.navigate(Screen.BodegaCredentials.route)
            }
        )
    }
    // `error` and `creating` are local to this entry and are lost when it leaves composition.
    composable(Screen.BodegaCredentials.route) {
        val scope = rememberCoroutineScope()
        var error by remember { mutableStateOf<String?>(null) }
        var creating by remember { mutableStateOf(false) }
        BodegaCredentialsScreen(
            isAliasAvailable = authRepository::isAliasAvailable,
            isLoading = creating || authViewModel.uiState.value.isLoading,
            errorMessage = error ?: authViewModel.uiState.value.errorMessage,
            onBack = { navController.popBackStack() },
            onFinish = { alias, password ->
                creating = true
                scope.launch {
                    // The seven draft fields are passed in the order the steps filled them. Any
                    // field a step never set keeps whatever `BodegaDraft` starts with.
                    storeRepository.createStoreAccount(
                        alias, password, draft.ruc, draft.razonSocial, draft.commercialName, draft.district, draft.address
                    ).onSuccess {
                        // Login runs only after the account exists. Navigation waits for the login
                        // callback.
                        authViewModel.loginStore(alias, password) {
                            // `popUpTo(0)` with `inclusive` removes every entry, so pressing back
                            // from the dashboard cannot return into registration.
                            navController.navigate(Screen.StoreDashboard.route) { popUpTo(0) { inclusive = true } }
                        }
                    }.onFailure { error = it.message }
                    // Reset after either outcome, once `createStoreAccount` returns. It does not
                    // wait for the login callback.
                    creating = false
                }
            }
        )
    }
}
