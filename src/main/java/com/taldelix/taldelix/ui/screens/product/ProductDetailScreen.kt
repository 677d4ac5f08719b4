/*
 * Shows a product and, when it has one, its group offer, and lets the client choose a quantity to
 * reserve. ProductDetailScreen picks among not found, no offer, sold out and reservable. In the
 * last case it computes the cap with maxReservable and a progress preview, and passes both, with
 * the quantity state, to ProductDetailCardContent. The reserve button reads that same state.
 */
package com.taldelix.taldelix.ui.screens.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldelix.taldelix.data.model.GamificationLevel
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.model.UserTier
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** The units a client may reserve in one offer: the tier's cap, and no more than the offer has left. */
internal fun maxReservable(tier: UserTier, offer: Offer) = minOf(tier.maxUnits, offer.maxUnits - offer.currentUnits)

/** A product with its group offer and the reservation of a quantity. */
@Composable
fun ProductDetailScreen(
    product: Product?,
    offer: Offer?,
    user: User?,
    isLoading: Boolean,
    isReserving: Boolean,
    errorMessage: String?,
    onBack: () -> Unit,
    onReserve: (Int) -> Unit
) {
    // Starts at 1 and survives recomposition; it is not keyed to the offer or the cap, so an
    // earlier choice stays while the screen remains composed.
    val quantity = remember { mutableIntStateOf(1) }
    FormScaffold(product?.name ?: offer?.productName ?: "Producto", onBack) {
        when {
            // Only when both are null; while isLoading is true the same message is passed with
            // loading set.
            product == null && offer == null -> CenteredMessage("Producto no encontrado", loading = isLoading)
            else -> {
                // The offer's image wins over the product's; blank URLs count as missing, so with
                // neither set no image is drawn.
                val imageUrl = offer?.imageUrl?.ifBlank { null } ?: product?.imageUrl?.ifBlank { null }
                if (imageUrl != null) AsyncImage(imageUrl, contentDescription = product?.name, modifier = Modifier.fillMaxWidth())
                // Reaching this branch means product and offer are not both null, so when product
                // is null the offer is there.
                Text(product?.name ?: offer!!.productName, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                if (offer == null) {
                    Text("S/ %.2f".format(product!!.price), fontSize = 18.sp)
                    Text("Este producto no tiene una oferta grupal activa.", color = Muted)
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text("S/ %.2f".format(offer.groupPrice), fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Accent)
                        Text("S/ %.2f".format(offer.normalPrice), color = Muted, textDecoration = TextDecoration.LineThrough)
                    }
                    val tier = UserTier.of(user?.level ?: GamificationLevel.BRONCE)
                    // Example: a tier cap of 5 on an offer with 20 maxUnits and 18 currentUnits
                    // gives min(5, 2) = 2.
                    val max = maxReservable(tier, offer)
                    // A full or overfilled offer makes max zero or negative, so the quantity card
                    // and button are replaced by the sold-out message.
                    if (max < 1) {
                        Text("Esta oferta ya no tiene unidades disponibles.", color = Muted)
                    } else {
                        Card(shape = RoundedCornerShape(16.dp)) {
                            // previewProgress adds the chosen quantity to the units already
                            // reserved and divides by the target, floored at 1 so a zero target
                            // cannot divide by zero, then clamps to 0..1: 8 plus 3 of 20 gives
                            // 0.55, and a target of 0 gives 1.
                            ProductDetailCardContent(
                                userTier = tier,
                                maxQuantity = max,
                                mutedTextColor = Muted,
                                backgroundColor = Color(0xFFF3F4F6),
                                quantity = quantity,
                                accentColor = Accent,
                                previewProgress = ((offer.currentUnits + quantity.value).toFloat() / offer.targetUnits.coerceAtLeast(1)).coerceIn(0f, 1f),
                                currentUnits = offer.currentUnits,
                                targetUnits = offer.targetUnits
                            )
                        }
                        ErrorText(errorMessage)
                        // Sends the current quantity; isReserving is passed as the button's
                        // isLoading.
                        PrimaryButton("Reservar ${quantity.value}", { onReserve(quantity.value) }, isLoading = isReserving)
                    }
                }
            }
        }
    }
}

/**
 * Labels the tier with its name and the quantity cap it is given.
 */
@Composable
internal fun TierBadge(userTier: UserTier, maxQuantity: Int) {
    Text(
        "${userTier.name} · hasta $maxQuantity",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
internal fun MinusIcon() = Icon(Icons.Default.Remove, contentDescription = "Menos")

@Composable
internal fun PlusIcon() = Icon(Icons.Default.Add, contentDescription = "Más")

/** The group's progress with the chosen quantity added. */
@Composable
internal fun CardSummary(
    mutedTextColor: Color,
    previewProgress: Float,
    accentColor: Color,
    currentUnits: Int,
    targetUnits: Int,
    quantity: MutableState<Int>
) {
    // The count line reads quantity live and is not clamped, while the bar uses the caller's
    // clamped previewProgress: 18 current plus 5 chosen of 20 reads "23 de 20" over a full bar.
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Con tu reserva: ${currentUnits + quantity.value} de $targetUnits unidades", fontWeight = FontWeight.Medium)
        LinearProgressIndicator(progress = { previewProgress }, modifier = Modifier.fillMaxWidth(), color = accentColor)
        Text("El grupo se completa al llegar a $targetUnits unidades.", color = mutedTextColor, fontSize = 12.sp)
    }
}
