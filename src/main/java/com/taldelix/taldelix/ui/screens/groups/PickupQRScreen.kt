package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted

/** The QR that the store scans to hand over the user's reserved units. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun PickupQRScreen(
    offer: Offer?,
    reservation: Reservation?,
    currentUser: User?,
    isLoading: Boolean,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    FormScaffold("QR de recojo", onBack) {
        when {
            isLoading -> CenteredMessage("", loading = true)
            offer == null || reservation == null -> CenteredMessage("No tienes una reserva en este grupo.")
            else -> {
                val code = OfferRepository.pickupCode(reservation)
                val qr = remember(code) { BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 600, 600).asImageBitmap() }
                val participant = ParticipantPickupData(reservation.id, currentUser?.alias ?: "", reservation.units, reservation.status.label(), true)
                Text(offer.productName, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Image(qr, contentDescription = "Código QR de recojo", modifier = Modifier.size(260.dp))
                Text("${participant.name} · ${participant.units} unidades", fontWeight = FontWeight.Medium)
                Text("Estado: ${participant.status}", color = Muted)
                Text("Muestra este código en la bodega para recoger tu pedido.", color = Muted)
            }
        }
    }
}
