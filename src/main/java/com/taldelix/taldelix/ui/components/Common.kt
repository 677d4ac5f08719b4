/*
 * Shared UI pieces for the app's screens. It holds the color constants, the district list,
 * scaffolds with a back arrow, a single-line form field, error text, a loading-aware main button,
 * a centered message, a chip picker and a completion screen. `FormScaffold` builds on
 * `TitledScaffold`. `DoneScreen` reuses `PrimaryButton`, and `Accent` colors the button, the
 * spinners and the check mark, so changing it restyles all of them.
 */
package com.taldelix.taldelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ARGB values with full alpha. `Muted` is used for secondary text, and `ErrorRed` is used by
 * `ErrorText`.
 */
val Accent = Color(0xFF10B981)
val TextDark = Color(0xFF1A1A1A)
val Muted = Color(0xFF6B7280)
val ErrorRed = Color(0xFFB91C1C)

/** The districts of Trujillo where the app runs. */
val DISTRITOS = listOf(
    "Trujillo", "Víctor Larco Herrera", "La Esperanza", "El Porvenir", "Florencia de Mora",
    "Huanchaco", "Laredo", "Moche", "Salaverry"
)

/** A screen with a title bar and a back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitledScaffold(title: String, onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    // `content` receives the scaffold's inner padding and must apply it to stay clear of the top
    // bar.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(title, fontWeight = FontWeight.SemiBold) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") }
            }
        )
    }, content = content)
}

/** A titled screen whose content is a scrolling column. */
@Composable
fun FormScaffold(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The scaffold padding is applied before `verticalScroll`, so the scroll area sits below the
    // bar. The 20 dp padding comes after it, so it scrolls with the content.
    TitledScaffold(title, onBack) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

@Composable
fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    password: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // `singleLine` means Enter does not add new lines. The field always fills the available width.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else keyboardType),
        trailingIcon = trailingIcon,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
fun ErrorText(message: String?) {
    // A null message draws nothing, so callers can pass their error state directly.
    if (message != null) Text(message, color = ErrorRed, fontSize = 13.sp)
}

/** The main action of a screen; it shows a spinner instead of its label while loading. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, enabled: Boolean = true, isLoading: Boolean = false) {
    Button(
        onClick = onClick,
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Accent),
        modifier = Modifier.fillMaxWidth().height(52.dp)
    ) {
        // Only the height is set on the spinner, which keeps it within the 52 dp button.
        if (isLoading) CircularProgressIndicator(Modifier.height(22.dp), color = Color.White, strokeWidth = 2.dp)
        else Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun CenteredMessage(text: String, loading: Boolean = false) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        // While `loading`, the text is not shown.
        if (loading) CircularProgressIndicator(color = Accent) else Text(text, color = Muted)
    }
}

/** One chip per option; the chosen one is marked. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChoicePicker(title: String, options: List<String>, selected: String, onSelect: (String) -> Unit) {
    // The title and the chip row are emitted without their own container, so they take the
    // caller's layout and spacing, such as `FormScaffold`'s column.
    Text(title, fontWeight = FontWeight.Medium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { option ->
            FilterChip(selected = option == selected, onClick = { onSelect(option) }, label = { Text(option) })
        }
    }
}

/** A finished step: a check mark, a title, a message and two ways on. */
@Composable
fun DoneScreen(title: String, message: String, primary: Pair<String, () -> Unit>, secondary: Pair<String, () -> Unit>) {
    Column(
        Modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Accent, modifier = Modifier.size(72.dp))
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(message, color = Muted, textAlign = TextAlign.Center)
        // The first pair is drawn as the filled main button, and the second as an outlined button
        // below it.
        PrimaryButton(primary.first, primary.second)
        OutlinedButton(onClick = secondary.second) { Text(secondary.first) }
    }
}
