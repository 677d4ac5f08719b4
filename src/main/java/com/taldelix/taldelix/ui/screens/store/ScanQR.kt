/*
 * Reads pickup QR codes with the camera and checks each one against the store's reservations.
 * ScanQRContent first requires camera permission, then hosts a continuous, QR-only scanner. Its
 * callback object is given the group id, the shared isScanning flag, onQRScanned and the
 * scanResult state. handleQRResult turns a code into a reservation id, asks the repository to
 * validate it, and maps each outcome to a success, warning or error callback. The feedback card's
 * colour follows the result type, and only a success shows a button to scan again.
 */
package com.taldelix.taldelix.ui.screens.store

import android.Manifest
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.PickupValidation
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Validates a scanned pickup QR against the group [groupId] (any of the store's groups when
 * blank) and reports the outcome through one of the three callbacks.
 */
internal fun handleQRResult(
    qrCode: String,
    groupId: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit,
    onWarning: (String) -> Unit,
    offerRepository: OfferRepository = OfferRepository(),
    scope: CoroutineScope = MainScope()
) {
    // A code that reservationIdOf cannot turn into a reservation id fails at once through onError.
    // No coroutine starts and validateReservation is never called.
    val reservationId = OfferRepository.reservationIdOf(qrCode) ?: return onError("Este código no es un QR de recojo de TaldeLix")
    // The default MainScope dispatches on the main thread, so the callbacks run there and can
    // update Compose state directly.
    scope.launch {
        // Any exception from validation ends in onError with its message. A null message is
        // printed as the text "null".
        runCatching { offerRepository.validateReservation(reservationId, groupId) }
            .onSuccess {
                // Already-validated and other-group outcomes are reported as warnings, not errors.
                // This lets the caller tell a reused or misplaced QR apart from one with no
                // reservation.
                when (it) {
                    PickupValidation.VALIDATED -> onSuccess("Reserva validada: entrega las unidades al cliente")
                    PickupValidation.ALREADY_VALIDATED -> onWarning("Este QR ya fue validado")
                    PickupValidation.OTHER_GROUP -> onWarning("Este QR pertenece a otro grupo")
                    PickupValidation.NOT_FOUND -> onError("No existe una reserva con este QR")
                }
            }
            .onFailure { onError("No se pudo validar el QR: ${it.message}") }
    }
}

/** The camera scanner of pickup QRs, with the outcome of the last scan. */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ScanQRContent(groupId: String, onBack: () -> Unit, onQRScanned: (String) -> Unit) {
    // The permission status is read on every recomposition. Granting it recomposes the screen, and
    // only then is the scanner created.
    val camera = rememberPermissionState(Manifest.permission.CAMERA)
    // Holds the scanner built by the AndroidView factory, so the resume button and the disposer
    // reach the same view.
    val barcodeViewState = remember { mutableStateOf<DecoratedBarcodeView?>(null) }
    // Shared with the scan callback. The status line reads it, and the scan-again button sets it
    // back to true.
    val isScanning = remember { mutableStateOf(true) }
    val scanResult = remember { mutableStateOf<ScanResultFeedback?>(null) }
    // Keyed on Unit, so the disposer is created once and disposed when the screen leaves
    // composition.
    DisposableEffect(Unit) { BarcodeViewDisposer(barcodeViewState) }

    FormScaffold("Escanear QR", onBack) {
        if (!camera.status.isGranted) {
            Text("Necesitamos la cámara para leer el QR de recojo.", color = Muted)
            PrimaryButton("Permitir cámara", { camera.launchPermissionRequest() })
            // Returning early keeps the camera view out of the tree until permission is granted.
            return@FormScaffold
        }
        // The factory runs only when the view is first created. The decoder, the callback with its
        // groupId, and resume are therefore set up once, and later groupId changes do not reach
        // the callback.
        AndroidView(
            factory = { context ->
                DecoratedBarcodeView(context).apply {
                    // Limiting decoding to QR codes means no other barcode format reaches the
                    // callback.
                    barcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
                    decodeContinuous(QrBarcodeCallback(this, groupId, isScanning, onQRScanned, scanResult))
                    // resume starts the camera preview and decoding. The view is then stored so it
                    // can be resumed again after a success.
                    resume()
                    barcodeViewState.value = this
                }
            },
            modifier = Modifier.fillMaxWidth().height(320.dp)
        )
        Text(if (isScanning.value) "Apunta al QR del cliente" else "Lectura en pausa", color = Muted)
        scanResult.value?.let { feedback ->
            val color = when (feedback.type) {
                ScanResultType.SUCCESS -> Color(0xFFD1FAE5)
                ScanResultType.WARNING -> Color(0xFFFEF3C7)
                ScanResultType.ERROR -> Color(0xFFFEE2E2)
            }
            Card(colors = CardDefaults.cardColors(containerColor = color), modifier = Modifier.fillMaxWidth()) {
                Text(feedback.title, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 14.dp, top = 14.dp))
                Text(feedback.subtitle, modifier = Modifier.padding(14.dp))
            }
            // Only a success shows this button. It clears the card, sets isScanning back to true
            // and resumes the stored view.
            if (feedback.type == ScanResultType.SUCCESS) {
                PrimaryButton("Escanear otro QR", {
                    scanResult.value = null
                    isScanning.value = true
                    barcodeViewState.value?.resume()
                })
            }
        }
    }
}
