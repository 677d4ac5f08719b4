/*
 * Wires the app together and shows it. On create it sets both API base URLs, builds one of each
 * repository and passes them to view models made through factories, then draws TaldeLixApp in the
 * theme. TaldeLixApp picks the first screen from the stored session, asks for notifications only
 * after the location prompt has settled, and reruns the realtime effects as the signed-in user's
 * id or district changes. It hosts the auth, consumer and store graphs in one NavHost.
 */
package com.taldelix.taldelix

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.taldelix.taldelix.data.remote.BackendClient
import com.taldelix.taldelix.data.remote.DecolectaClient
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.navigation.RealtimeDisposable
import com.taldelix.taldelix.navigation.authNavGraph
import com.taldelix.taldelix.navigation.consumerNavGraph
import com.taldelix.taldelix.navigation.startRealtimeIfLoggedIn
import com.taldelix.taldelix.navigation.startRealtimeIfReady
import com.taldelix.taldelix.navigation.storeNavGraph
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.LocationPermissionHandler
import com.taldelix.taldelix.util.NotificationPermissionHandler
import com.taldelix.taldelix.util.Screen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both clients build their Retrofit service lazily from a lateinit baseUrl. These URLs
        // must be set before any repository call, or reading baseUrl throws. Once a service
        // exists, a later change of baseUrl has no effect.
        BackendClient.baseUrl = getString(R.string.backend_url)
        DecolectaClient.baseUrl = getString(R.string.decolecta_url)
        val authRepository = AuthRepository(applicationContext)
        val storeRepository = StoreRepository(authRepository)
        val offerRepository = OfferRepository()
        val productRepository = ProductRepository()
        // The initializer runs only when this activity has no stored view model of that type yet.
        // After a configuration change, the stored one comes back with the repositories it was
        // first built with.
        val authViewModel by viewModels<AuthViewModel> {
            viewModelFactory { initializer { AuthViewModel(authRepository, storeRepository) } }
        }
        val appViewModel by viewModels<AppViewModel> {
            viewModelFactory { initializer { AppViewModel(offerRepository, productRepository) } }
        }
        setContent {
            MaterialTheme(colorScheme = lightColorScheme(primary = Accent, secondary = Color(0xFF00C853))) {
                TaldeLixApp(authRepository, authViewModel, appViewModel, productRepository, offerRepository, storeRepository)
            }
        }
    }
}

@Composable
private fun TaldeLixApp(
    authRepository: AuthRepository,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    productRepository: ProductRepository,
    offerRepository: OfferRepository,
    storeRepository: StoreRepository
) {
    val navController = rememberNavController()
    // Collecting the flow as state recomposes the app on sign-in, logout and every session
    // refresh. The permission handlers and effects below read it.
    val currentUser by authRepository.currentUser.collectAsState()
    // The onboarding on the first launch, then Login, or the home of the user still signed in.
    val startDestination = remember {
        // The remember has no keys, so this is worked out once per composition and later session
        // changes do not move the start. For example, with onboarding done and a saved CLIENTE
        // whose district is blank, the app starts at SelectDistrict.
        val user = authRepository.currentUser.value
        when {
            !authRepository.isOnboardingCompleted() -> Screen.Onboarding.route
            user == null -> Screen.Login.route
            user.role == UserRole.BODEGUERO -> "store_graph"
            user.district.isBlank() -> Screen.SelectDistrict.route
            else -> "consumer_graph"
        }
    }

    // The system cancels a permission request made while another is open, so notifications are asked for
    // once the location permissions are held or their request is answered.
    var locationSettled by rememberSaveable { mutableStateOf(false) }
    // Either callback marks location as settled. Granted or refused, the notification request
    // below is then free to run.
    LocationPermissionHandler(
        isLoggedIn = currentUser != null,
        onRequestAnswered = { locationSettled = true },
        onPermissionGranted = { locationSettled = true }
    )
    // The notification handler sees a signed-in user only once the location prompt has settled.
    // The saveable flag keeps this across activity recreation.
    NotificationPermissionHandler(isLoggedIn = currentUser != null && locationSettled)
    // The effect is keyed on the user id, so it restarts on login, logout or a switch of account.
    // It gets a null id when nobody is signed in.
    LaunchedEffect(currentUser?.id) { startRealtimeIfLoggedIn(currentUser?.id, appViewModel) }
    // The effect is keyed on id and district, so changing the district reruns it. When signed out,
    // both values arrive as empty strings.
    LaunchedEffect(currentUser?.id, currentUser?.district) {
        startRealtimeIfReady(currentUser?.district.orEmpty(), currentUser?.id.orEmpty(), appViewModel, authRepository)
    }
    // The effect is keyed on Unit, so its setup runs once when the app enters composition. Its
    // result is disposed only when the app leaves composition.
    DisposableEffect(Unit) { RealtimeDisposable(appViewModel, authRepository) }

    // The startDestination routes, including "store_graph" and "consumer_graph", must be routes
    // that one of these three graphs declares.
    NavHost(navController = navController, startDestination = startDestination) {
        authNavGraph(navController, authViewModel, authRepository, storeRepository)
        consumerNavGraph(navController, authViewModel, appViewModel, authRepository, productRepository, offerRepository)
        storeNavGraph(navController, authViewModel, appViewModel, authRepository, productRepository, offerRepository, storeRepository)
    }
}
