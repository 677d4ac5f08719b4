/*
 * Validates and submits a store's new product together with its group offer. `publishFormError`
 * returns the first broken rule as a Spanish message. `publishProduct` checks the session, then
 * the form, reads the picked image's bytes, asks the store repository to publish, refreshes that
 * store's offers and moves to the published screen. Errors are reported only through `errorMsg`,
 * and `isLoading` covers just the network part.
 */
package com.taldelix.taldelix.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The publish form's first broken rule, or null when the offer may be published. */
internal fun publishFormError(name: String, category: String, normalPrice: Double, groupPrice: Double, min: Int, max: Int, durationHours: Int) = when {
    // Checks run in this order and the first match wins. For example, with `name` "Arroz", normal
    // price 10 and group price 12, the result is the group-price message.
    name.isBlank() -> "Ingresa el nombre del producto"
    category.isBlank() -> "Elige una categoría"
    normalPrice <= 0 || groupPrice <= 0 -> "Ingresa precios mayores a cero"
    groupPrice >= normalPrice -> "El precio grupal debe ser menor al precio normal"
    // With `min` 1 and `max` 0, the result is the minimum message, because it is checked before
    // the maximum rule.
    min < 2 -> "El grupo necesita al menos 2 unidades"
    max < min -> "El máximo de unidades no puede ser menor al mínimo"
    durationHours <= 0 -> "Ingresa la duración en horas"
    else -> null
}

/**
 * Checks the form, uploads the picked image and publishes the product with its offer, then opens
 * the offer-published screen; a broken rule or a failure only sets `errorMsg`.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun publishProduct(
    currentStore: Store?, storeRepository: StoreRepository, offerRepository: OfferRepository, productImage: String,
    context: Context, name: String, category: String, normalPrice: Double, groupPrice: Double, min: Int, max: Int,
    durationHours: Int, isLoading: MutableState<Boolean>, errorMsg: MutableState<String?>, currentUser: User?,
    appViewModel: AppViewModel, navController: NavHostController
) {
    // Session check comes first. In that case `isLoading` is never touched.
    if (currentStore == null || currentUser == null) {
        errorMsg.value = "Inicia sesión con tu bodega"
        return
    }
    // A form error returns before loading starts, so the button never shows a spinner for invalid
    // input.
    publishFormError(name, category, normalPrice, groupPrice, min, max, durationHours)?.let {
        errorMsg.value = it
        return
    }
    isLoading.value = true
    runCatching {
        // A blank URI means no image. An unreadable URI also yields null bytes, because
        // `openInputStream` returned null. Reading runs on the IO dispatcher.
        val image = productImage.takeIf { it.isNotBlank() }?.let { uri ->
            withContext(Dispatchers.IO) { context.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() } }
        }
        // `getOrThrow` turns a failed result into an exception, so the repository's failure and a
        // failed image read both reach `onFailure` below.
        storeRepository.publishProduct(currentStore, name.trim(), category, normalPrice, groupPrice, min, max, durationHours, image).getOrThrow()
    }.onSuccess { offer ->
        appViewModel.fetchOffersByStore(currentStore.id)
        // The form is popped from the stack, so back from the published screen does not reopen it.
        navController.navigate(Screen.OfferPublished.createRoute(offer.id)) {
            popUpTo(Screen.PublishProduct.route) { inclusive = true }
        }
    }.onFailure { errorMsg.value = "No se pudo publicar: ${it.message}" }
    // Reset after success or failure, but only for calls that passed both checks.
    isLoading.value = false
}
