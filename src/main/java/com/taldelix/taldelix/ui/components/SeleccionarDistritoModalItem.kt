/*
 * Draws one selectable district row: index picks the string from items, and the row is highlighted
 * when it equals distritoSeleccionado. A tap writes that string into the state, so the previously
 * highlighted row loses its highlight on recomposition. Duplicate strings would highlight
 * together.
 */
package com.taldelix.taldelix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SeleccionarDistritoModalItem(
    private val items: List<String>,
    private val distritoSeleccionado: MutableState<String>,
    ) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
// Throws for an index outside items, so callers must pass indices below items.size.
val distrito = items.get(index)
val isSelected = distritoSeleccionado.value == distrito

Surface(
    modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = { distritoSeleccionado.value = distrito }),
    shape = RoundedCornerShape(16.dp),
    color = if (isSelected) {
        Color(0xFFE7FBEA)
    } else {
        Color.White
    },
    tonalElevation = if (isSelected) {
        2.dp
    } else {
        0.dp
    }, border = if (isSelected) {
        BorderStroke(2.dp, Color(0xFF00C853))
    } else {
        // A transparent border of the same width keeps the row's size unchanged when selection
        // toggles.
        BorderStroke(2.dp, Color.Transparent)
    },
    content = {
        SeleccionarDistritoModalItemLabel(isSelected = isSelected, distrito = distrito, )
    },
)
    }
}
