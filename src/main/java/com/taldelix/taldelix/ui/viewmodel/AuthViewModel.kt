/*
 * Exposes the signed-in user, and for store owners their store, as Compose state, plus a loading
 * and error state for account actions. The init collector mirrors the repository's currentUser
 * flow, so a sign-in or sign-out made anywhere updates currentUser. Each account action goes
 * through perform. perform sets loading, then either clears it and runs the success callback or
 * records the failure message.
 */
package com.taldelix.taldelix.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import kotlinx.coroutines.launch

data class AuthUiState(val isLoading: Boolean = false, val errorMessage: String? = null)

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val storeRepository: StoreRepository
) : ViewModel() {
    private val _uiState = mutableStateOf(AuthUiState())
    val uiState: State<AuthUiState> = _uiState

    /**
     * Starts from the repository's current value, so the first composition sees the user before
     * the collector runs.
     */
    var currentUser by mutableStateOf(authRepository.currentUser.value)
        private set
    var currentStore by mutableStateOf<Store?>(null)
        private set

    val currentRole: UserRole? get() = currentUser?.role
    /**
     * Null for a BODEGUERO, so client screens get no store owner.
     */
    val currentClient: User? get() = currentUser?.takeIf { it.role == UserRole.CLIENTE }

    init {
        viewModelScope.launch {
            authRepository.currentUser.collect { user ->
                currentUser = user
                // A null user clears the store. For an owner, the store is looked up only when the
                // held store belongs to someone else, so a repeat emission of the same owner keeps
                // it. A failed lookup leaves currentStore null.
                if (user == null) currentStore = null
                else if (user.role == UserRole.BODEGUERO && currentStore?.ownerId != user.id) {
                    currentStore = runCatching { storeRepository.getStoreByOwner(user.id) }.getOrNull()
                }
            }
        }
    }

    /** Runs one account action: loading while it runs, then its error, or onSuccess. */
    private fun <T> perform(action: suspend () -> Result<T>, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            // Each run starts with no error, so an earlier message disappears as soon as a new
            // action begins.
            _uiState.value = AuthUiState(isLoading = true)
            // On failure the thrown error's message becomes errorMessage and onSuccess is not
            // called.
            action().onSuccess {
                _uiState.value = AuthUiState()
                onSuccess(it)
            }.onFailure { _uiState.value = AuthUiState(errorMessage = it.message) }
        }
    }

    fun login(alias: String, password: String, onSuccess: () -> Unit) =
        perform({ authRepository.login(alias, password) }) { currentUser = it; onSuccess() }

    /**
     * Sets the store and the user from the returned pair. If the store's ownerId equals the user's
     * id, the init collector skips its own lookup.
     */
    fun loginStore(alias: String, password: String, onSuccess: () -> Unit) =
        perform({ authRepository.loginStore(alias, password) }) { (user, store) ->
            currentStore = store
            currentUser = user
            onSuccess()
        }

    fun register(alias: String, password: String, birthDate: String, district: String, onSuccess: () -> Unit) =
        perform({ authRepository.register(alias, password, birthDate, district) }) { currentUser = it; onSuccess() }

    /**
     * Changes nothing in the session; on success only the callback runs.
     */
    fun resetPasswordByAlias(alias: String, newPassword: String, onSuccess: () -> Unit) =
        perform({ authRepository.resetPasswordByAlias(alias, newPassword) }) { onSuccess() }

    fun changePassword(userId: String, oldPassword: String, newPassword: String, onSuccess: () -> Unit) =
        perform({ authRepository.changePassword(userId, oldPassword, newPassword) }) { onSuccess() }

    /**
     * Clears the local state at once instead of waiting for the collector, and resets any loading
     * flag or error.
     */
    fun logout() {
        authRepository.logout()
        currentUser = null
        currentStore = null
        _uiState.value = AuthUiState()
    }
}
