package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.taldelix.taldelix.ui.components.DISTRITOS
import com.taldelix.taldelix.ui.components.ChoicePicker
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** The district whose offers Home shows, or the stores nearby. */
@Composable
fun SelectDistrictScreen(
    currentDistrict: String?,
    onBack: () -> Unit,
    onDistrictSelected: (String) -> Any,
    onExploreNearby: () -> Unit
) {
    val selection = remember { mutableStateOf<DistrictSelection?>(currentDistrict?.let { DistrictSelection.District(it) }) }
    com.taldelix.taldelix.ui.components.FormScaffold("Elige tu distrito", onBack) {
        Text("Te mostraremos las ofertas grupales de las bodegas de tu distrito.", color = Muted)
        ChoicePicker("Distrito", DISTRITOS, (selection.value as? DistrictSelection.District)?.name ?: "") {
            selection.value = DistrictSelection.District(it)
        }
        OutlinedButton(onClick = { selection.value = DistrictSelection.NearbyStores }) { Text("Explorar tiendas cercanas") }
        PrimaryButton("Continuar", {
            when (val chosen = selection.value) {
                is DistrictSelection.District -> onDistrictSelected(chosen.name)
                DistrictSelection.NearbyStores -> onExploreNearby()
                null -> Unit
            }
        }, enabled = selection.value != null)
    }
}
