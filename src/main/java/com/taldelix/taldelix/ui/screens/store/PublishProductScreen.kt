/*
 * Keeps the publish form's field values in remembered state, loads categories once when the screen
 * enters composition, and lets the owner pick an image through the system content picker. When the
 * publish button is pressed, it converts the typed text to numbers and passes everything
 * positionally to onPublish. The conversion never rejects input, so validation belongs to whoever
 * handles onPublish. isLoading only affects the button, and bodegaAddress appears as the pickup
 * place when it is not blank.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.taldelix.taldelix.data.model.Category
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.ui.components.ChoicePicker
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/**
 * The publish form. The numbers are handed on as typed (an unreadable one as 0), so the rules
 * are checked in one place when publishing.
 */
@Composable
fun PublishProductScreen(
    onPublish: (String, String, String, Double, Double, Int, Int, String, Int) -> Unit,
    onBack: () -> Unit,
    isLoading: Boolean,
    bodegaAddress: String
) {
    // Every field is kept as raw text, so partial input such as "12." stays editable. Parsing
    // waits until publish.
    val name = remember { mutableStateOf("") }
    val category = remember { mutableStateOf<Category?>(null) }
    val categories = remember { mutableStateOf(emptyList<Category>()) }
    val normalPrice = remember { mutableStateOf("") }
    val groupPrice = remember { mutableStateOf("") }
    val minUnits = remember { mutableStateOf("") }
    val maxUnits = remember { mutableStateOf("") }
    // Duration starts at 24 hours. Clearing the field sends 0, not the starting value.
    val duration = remember { mutableStateOf("24") }
    val image = remember { mutableStateOf("") }
    // Cancelling the picker returns null and keeps any earlier image. The stored value is the
    // content URI as a string, which AsyncImage displays and onPublish receives.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) image.value = uri.toString() }
    // Keyed on Unit, so categories load once each time the screen enters composition. Any
    // exception from the repository leaves the list empty, which gives the picker no choices and
    // leaves the category id blank.
    LaunchedEffect(Unit) { categories.value = runCatching { ProductRepository().getCategories() }.getOrDefault(emptyList()) }

    FormScaffold("Publicar oferta", onBack) {
        FormField("Nombre del producto", name.value, { name.value = it })
        if (image.value.isNotBlank()) AsyncImage(image.value, "Imagen del producto", Modifier.fillMaxWidth().height(160.dp))
        OutlinedButton(onClick = { picker.launch("image/*") }) { Text(if (image.value.isBlank()) "Elegir imagen" else "Cambiar imagen") }
        // The picker works with names, so the choice is mapped back by the first category whose
        // name matches. If two categories share a name, the first one is always chosen.
        ChoicePicker("Categoría", categories.value.map { it.name }, category.value?.name ?: "") { picked ->
            category.value = categories.value.first { it.name == picked }
        }
        FormField("Precio normal (S/)", normalPrice.value, { normalPrice.value = it }, keyboardType = KeyboardType.Decimal)
        FormField("Precio grupal (S/)", groupPrice.value, { groupPrice.value = it }, keyboardType = KeyboardType.Decimal)
        FormField("Mínimo de unidades", minUnits.value, { minUnits.value = it }, keyboardType = KeyboardType.Number)
        FormField("Máximo de unidades", maxUnits.value, { maxUnits.value = it }, keyboardType = KeyboardType.Number)
        FormField("Duración (horas)", duration.value, { duration.value = it }, keyboardType = KeyboardType.Number)
        if (bodegaAddress.isNotBlank()) Text("Retiro en: $bodegaAddress", color = Muted, fontWeight = FontWeight.Medium)
        PrimaryButton("Publicar oferta", {
            onPublish(
                name.value, "", category.value?.id ?: "",
                normalPrice.value.toDoubleOrNull() ?: 0.0, groupPrice.value.toDoubleOrNull() ?: 0.0,
                minUnits.value.toIntOrNull() ?: 0, maxUnits.value.toIntOrNull() ?: 0,
                image.value, duration.value.toIntOrNull() ?: 0
            )
        }, isLoading = isLoading)
    }
}
