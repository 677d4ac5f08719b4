/*
 * Draws the "Continuar" label followed by a right-pointing chevron inside a row. Because both
 * field states are read here, the composable recomposes and recolors the chevron whenever the
 * district or the address changes.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.BodegaCommercialDataContinueChevron(
    districtDelegate: MutableState<String>,
    addressDelegate: MutableState<String>,
) {
    Text("Continuar", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    // The chevron is white only when the district is non-empty and the address contains a
    // non-whitespace character. A district of " " passes, but an address of " " keeps it gray
    // (0xFF606060). The label keeps its default color in every case.
    Icon(
        Icons.Default.ChevronRight,
        contentDescription = null,
        modifier = Modifier.padding(start = 6.dp),
        tint = if (districtDelegate.value.isNotEmpty() && addressDelegate.value.isNotBlank())
            Color.White else Color(0xFF606060)
    )
}
