/*
 * Runs when a Compose DisposableEffect is disposed: pauses the stored barcode view and turns its
 * torch off.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class BarcodeViewDisposer(
    private val barcodeViewState: MutableState<DecoratedBarcodeView?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Both calls are skipped when no view has been stored yet.
        barcodeViewState.value?.pause()
        barcodeViewState.value?.setTorchOff()
    }
}
