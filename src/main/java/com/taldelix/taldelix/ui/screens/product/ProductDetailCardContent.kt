/*
 * Renders the body of a product detail card where the user picks how many units to reserve, from 1
 * up to a tier-dependent maximum. The caller owns the quantity state: the minus and plus buttons
 * write to it directly, and every text that reads it recomposes, including the summary card at the
 * bottom, which receives the same MutableState. The user tier appears twice, as a tinted badge and
 * as a Spanish tier name in the limit caption. The progress figures are only passed through to
 * CardSummary.
 */
package com.taldelix.taldelix.ui.screens.product

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.taldelix.taldelix.data.model.UserTier
import com.taldelix.taldelix.ui.components.TextDark

/**
 * Nothing here clamps the starting quantity. If it arrives above maxQuantity, plus is disabled and
 * minus still works; if maxQuantity is below 1, plus never enables.
 */
@Composable
internal fun ColumnScope.ProductDetailCardContent(
    userTier: UserTier,
    maxQuantity: Int,
    mutedTextColor: Color,
    backgroundColor: Color,
    quantity: MutableState<Int>,
    accentColor: Color,
    previewProgress: Float,
    currentUnits: Int,
    targetUnits: Int,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "¿Cuántas unidades deseas reservar?",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = TextDark,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // The badge background is the tier colour at 15% alpha. Because the when is used
                // as a value, it must cover every UserTier case, so adding a tier will not compile
                // until a colour is chosen here.
                val tierColor = when (userTier) {
                    UserTier.BRONZE -> Color(0xFFCD7F32).copy(alpha = 0.15f)
                    UserTier.SILVER -> Color(0xFFC0C0C0).copy(alpha = 0.15f)
                    UserTier.GOLD -> Color(0xFFFACC15).copy(alpha = 0.15f)
                }

                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = tierColor,
                ) {
                    TierBadge(userTier = userTier, maxQuantity = maxQuantity)
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The enabled flag comes from the value at composition, and the click handler checks
            // again at click time, so the count cannot drop below 1 even if the flag is stale. For
            // example, at 2 one tap gives 1, and after recomposition the button is disabled.
            val canDecrease = quantity.value > 1
            IconButton(
                onClick = {
                    if (quantity.value > 1) {
                        quantity.value -= 1
                    }
                },
                modifier = Modifier
                    .size(56.dp)
                    .border(
                        width = 2.dp,
                        color = Color(0xFFDDDDDD),
                        shape = RoundedCornerShape(12.dp),
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(12.dp),
                    ),
                enabled = canDecrease,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = TextDark,
                    disabledContentColor = Color(0xFFBDBDBD),
                ),
            ) {
                MinusIcon()
            }

            // The central count and label read quantity.value directly, so they update on every
            // change made by either button.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = quantity.value.toString(),
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = accentColor,
                )
                // Only exactly 1 takes the singular; any other value, including 0 if the caller
                // starts there, shows "unidades".
                Text(
                    text = if (quantity.value == 1) "unidad" else "unidades",
                    style = MaterialTheme.typography.bodySmall,
                    color = mutedTextColor,
                )
            }

            // This mirrors the decrease side against the upper bound. With maxQuantity 5 and
            // quantity 5, the button is disabled, and a late click is ignored by the guard.
            val canIncrease = quantity.value < maxQuantity
            IconButton(
                onClick = {
                    if (quantity.value < maxQuantity) {
                        quantity.value += 1
                    }
                },
                modifier = Modifier
                    .size(56.dp)
                    .background(
                        color = accentColor,
                        shape = RoundedCornerShape(12.dp),
                    ),
                enabled = canIncrease,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = Color.White,
                    disabledContentColor = Color.White.copy(alpha = 0.6f),
                ),
            ) {
                PlusIcon()
            }
        }

        // This maps the tier to the name shown in the caption and must stay in step with the badge
        // colour mapping above.
        val tierName = when (userTier) {
            UserTier.BRONZE -> "Bronce"
            UserTier.SILVER -> "Plata"
            UserTier.GOLD -> "Oro"
        }
        // The caption always uses the plural "unidades", even when maxQuantity is 1.
        Text(
            text = "Nivel $tierName: máx. $maxQuantity unidades por oferta",
            style = MaterialTheme.typography.bodySmall,
            color = mutedTextColor,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )

        // CardSummary receives the MutableState itself rather than its value, so it reads the
        // current count directly. The current and target units and previewProgress are used
        // exactly as the caller supplied them; nothing here derives them from quantity.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = backgroundColor),
            content = {
                CardSummary(
                    mutedTextColor = mutedTextColor,
                    previewProgress = previewProgress,
                    accentColor = accentColor,
                    currentUnits = currentUnits,
                    targetUnits = targetUnits,
                    quantity = quantity,
                )
            }
        )
    }
}
