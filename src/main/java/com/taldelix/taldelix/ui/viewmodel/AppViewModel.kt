/*
 * Holds the products and offers the screens show in one StateFlow and fills it from the
 * repositories. Every offer fetch goes through merge, so results from district, user, store and id
 * queries build up into one list keyed by id, while each product query replaces the products.
 * Fetch errors are logged and dropped, and the state keeps its last value. Two optional polling
 * jobs refetch every REFRESH_MS until they are stopped or viewModelScope ends: one follows a
 * RealtimeContext and the other follows one store.
 */
package com.taldelix.taldelix.ui.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Products of the last query, and every offer fetched so far (a newer copy replaces an older one). */
data class AppUiState(
    val products: List<Product> = emptyList(),
    val offers: List<Offer> = emptyList()
)

class AppViewModel(
    private val offerRepository: OfferRepository,
    private val productRepository: ProductRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(AppUiState())
    val uiState: StateFlow<AppUiState> = _uiState.asStateFlow()
    private var realtimeJob: Job? = null
    private var storeOffersJob: Job? = null

    /**
     * Replaces held offers that share an id with a new one and appends the new copies at the end.
     * With held [a, b] and fetched [b', c], the result is [a, b', c]. Offers missing from a later
     * fetch are kept.
     */
    private fun merge(offers: List<Offer>) = _uiState.update { state ->
        val ids = offers.map { it.id }.toSet()
        state.copy(offers = state.offers.filterNot { it.id in ids } + offers)
    }

    /** Runs a fetch, logging a failure instead of passing it on. */
    private suspend fun logged(block: suspend () -> Unit) = try {
        block()
    } catch (e: Exception) {
        Log.e("AppViewModel", "Error al cargar datos: ${e.message}", e)
    }

    private fun launchLogged(block: suspend () -> Unit) = viewModelScope.launch { logged(block) }

    fun fetchProducts(district: String?, category: String? = null, search: String? = null) = launchLogged {
        // A blank district counts as no district. Category and search are passed on as given.
        val products = productRepository.getProducts(district?.ifBlank { null }, category, search)
        _uiState.update { it.copy(products = products) }
    }

    fun fetchAllActiveOffers(district: String?) = launchLogged { merge(offerRepository.getActiveOffers(district)) }

    /**
     * This method, fetchOfferById and refreshOffers suspend until the merge is done, so a caller
     * can read the state right after them. The launch variants return their Job at once.
     */
    suspend fun fetchOffers(userId: String) = logged { merge(offerRepository.getOffersByUser(userId)) }

    /**
     * A null result leaves the held offers untouched.
     */
    suspend fun fetchOfferById(id: String) = logged { offerRepository.getOfferById(id)?.let { merge(listOf(it)) } }

    fun fetchOffersByStore(storeId: String) = launchLogged { merge(offerRepository.getOffersByStore(storeId)) }

    /** Reads every offer held again. */
    suspend fun refreshOffers() = logged { merge(offerRepository.getOffersByIds(_uiState.value.offers.map { it.id })) }

    /**
     * Starts two independent coroutines, so either may finish first. A null district is passed for
     * the products.
     */
    fun loadStoreData(storeId: String) {
        fetchProducts(null)
        fetchOffersByStore(storeId)
    }

    /**
     * Each round waits first and then fetches, so the first refresh comes REFRESH_MS after the
     * start. Because each round goes through logged, one failed round does not end the loop.
     */
    private fun poll(block: suspend () -> Unit) = viewModelScope.launch {
        while (true) {
            delay(REFRESH_MS)
            logged(block)
        }
    }

    /** The backend has no push channel: what the context names is fetched again every few seconds. */
    fun startRealtimeUpdates(context: RealtimeContext) {
        // Cancelling the previous job first keeps a single realtime loop. Calling start again
        // swaps in the new context.
        realtimeJob?.cancel()
        realtimeJob = poll {
            // Each non-null part of the context gets its own query within one round. With both
            // district and storeId set, two queries run every 5 seconds.
            context.district?.let { merge(offerRepository.getActiveOffers(it)) }
            context.user?.let { merge(offerRepository.getOffersByUser(it)) }
            context.storeId?.let { merge(offerRepository.getOffersByStore(it)) }
        }
    }

    fun stopRealtimeUpdates() {
        realtimeJob?.cancel()
        realtimeJob = null
    }

    /**
     * This job is separate from realtimeJob, so both loops can run at once and each is stopped on
     * its own.
     */
    fun startStoreOffersListener(storeId: String) {
        storeOffersJob?.cancel()
        storeOffersJob = poll { merge(offerRepository.getOffersByStore(storeId)) }
    }

    fun stopStoreOffersListener() {
        storeOffersJob?.cancel()
        storeOffersJob = null
    }

    private companion object {
        /**
         * 5_000 ms, the gap between polling rounds.
         */
        const val REFRESH_MS = 5_000L
    }
}
