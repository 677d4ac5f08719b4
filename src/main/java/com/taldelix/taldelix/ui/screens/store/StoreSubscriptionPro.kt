/*
 * Draws the store's plan screen: the current plan's name, one card for each of FREE and PRO with
 * its limit of active offers, an optional message and, unless the plan is already PRO, a buy
 * button. The button's click and its loading state both come from the caller.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.StorePlan
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

@Composable
fun StoreSubscriptionProContent(plan: StorePlan, message: String?, isBuying: Boolean, onBack: () -> Unit, onBuy: () -> Unit) {
    FormScaffold("Plan PRO", onBack) {
        Text("Tu plan: ${plan.name}", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // Each plan is paired with its line of text. The FREE line reads its cap from
        // StorePlan.FREE.maxActiveOffers, so the text follows that value.
        listOf(
            StorePlan.FREE to "Hasta ${StorePlan.FREE.maxActiveOffers} ofertas activas a la vez",
            StorePlan.PRO to "Ofertas activas sin límite"
        ).forEach { (option, text) ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(option.name, fontWeight = FontWeight.SemiBold)
                    Text(text, color = Muted)
                }
            }
        }
        // A null message shows nothing; setting and clearing it is up to the caller.
        if (message != null) Text(message, fontWeight = FontWeight.Medium)
        // The button is hidden for PRO, so a store on that plan has nothing to buy. isBuying is
        // passed as the button's isLoading while a purchase runs.
        if (plan != StorePlan.PRO) PrimaryButton("Comprar PRO", onBuy, isLoading = isBuying)
    }
}
