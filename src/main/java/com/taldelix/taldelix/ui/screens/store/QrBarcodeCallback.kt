/*
 * Handles decoded barcodes from the scanner view. For each result with text, it stops scanning and
 * passes the code and group id to handleQRResult. It then publishes a ScanResultFeedback into
 * shared Compose state. On success the text goes to onQRScanned and the view stays paused. On
 * error or warning, a delayed resume is scheduled on the main thread.
 */
package com.taldelix.taldelix.ui.screens.store

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class QrBarcodeCallback internal constructor(
    private val barcodeView: DecoratedBarcodeView,
    private val groupId: String,
    private val isScanning: MutableState<Boolean>,
    private val onQRScanned: (String) -> Unit,
    private val scanResult: MutableState<ScanResultFeedback?>,
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult?) {
        // A null result, or a result without text, is ignored and changes no state.
        result?.text?.let { scannedText ->
            isScanning.value = false
            // Pausing first keeps the camera from delivering more decodes while this result is
            // being handled.
            barcodeView.pause()

            // Only the success path forwards the scanned text. Error and warning paths just show
            // their message and later restart scanning.
            handleQRResult(
                qrCode = scannedText,
                groupId = groupId,
                onSuccess = { message ->
                    scanResult.value =
                        ScanResultFeedback(
                            type = ScanResultType.SUCCESS,
                            title = "QR escaneado",
                            subtitle = message,
                        )
                    onQRScanned(scannedText)
                },
                onError = { message ->
                    scanResult.value =
                        ScanResultFeedback(
                            type = ScanResultType.ERROR,
                            title = "Error",
                            subtitle = message,
                        )
                    // Resume scanning after the feedback has been shown
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Error and warning resume after 2000 ms, which keeps the feedback on
                        // screen before the next scan; a view that has left the screen by then
                        // stays paused.
                        if (!barcodeView.isAttachedToWindow) return@postDelayed
                        // The flag is restored before resume so the Compose state already reads
                        // scanning when the camera restarts.
                        isScanning.value = true
                        barcodeView.resume()
                    }, 2000L)
                },
                onWarning = { message ->
                    scanResult.value =
                        ScanResultFeedback(
                            type = ScanResultType.WARNING,
                            title = "Advertencia",
                            subtitle = message,
                        )
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Uses the same attach check and 2000 ms delay as the error path, so
                        // warnings stay visible as long as errors.
                        if (!barcodeView.isAttachedToWindow) return@postDelayed
                        isScanning.value = true
                        barcodeView.resume()
                    }, 2000L)
                }
            )
        }
    }

    /**
     * Candidate result points during decoding are ignored; only completed decodes are handled.
     */
    override fun possibleResultPoints(resultPoints: List<ResultPoint>) = Unit
}
