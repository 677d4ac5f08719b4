/*
 * Builds the bodega sign-up flow: an intro listing three steps, a RUC lookup, the commercial data
 * and the credentials. Each step keeps its own remembered input and hands its result up through a
 * callback, so the caller sets the order of screens and carries values between them. BodegaDraft,
 * a plain holder with empty defaults, is not touched by these screens. The RUC and alias checks
 * come in as suspend functions.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.RucResponse
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.DISTRITOS
import com.taldelix.taldelix.ui.components.ChoicePicker
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton
import com.taldelix.taldelix.util.Validators
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** What the registration steps gather, from the RUC to the credentials. */
class BodegaDraft {
    /**
     * Plain vars rather than Compose state, so changing them recomposes nothing.
     */
    var ruc = ""
    var razonSocial = ""
    var commercialName = ""
    var district = ""
    var address = ""
}

@Composable
fun BodegaRegistrationModalScreen(onContinue: () -> Unit, onBack: () -> Unit) {
    FormScaffold("Registra tu bodega", onBack) {
        Text("Publica ofertas grupales para los vecinos de tu distrito.", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        listOf("1. Valida el RUC de tu negocio", "2. Cuéntanos el nombre y la dirección", "3. Crea tu alias y contraseña")
            .forEach { Text(it, color = Muted) }
        PrimaryButton("Continuar", onContinue)
    }
}

/** The RUC step: the number is looked up and its razón social and estado are shown. */
@Composable
fun BodegaValidateRucScreen(
    consultarRuc: suspend (String) -> Result<RucResponse>,
    onBack: () -> Unit,
    onValidated: (RucResponse) -> Unit
) {
    val scope = rememberCoroutineScope()
    val ruc = remember { mutableStateOf("") }
    val result = remember { mutableStateOf<RucResponse?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    FormScaffold("Valida tu RUC", onBack) {
        // Keeps only digits, at most 11 ("20-123" becomes "20123"), and any edit drops the last
        // lookup so Continue cannot carry a result for a different number.
        FormField("RUC", ruc.value, { ruc.value = it.filter(Char::isDigit).take(11); result.value = null }, keyboardType = KeyboardType.Number)
        // Enabled as soon as any digit is typed; the length is not checked here.
        PrimaryButton("Validar RUC", {
            // Set before the launch and cleared after either outcome, so the button stays in
            // loading mode for the whole lookup.
            loading.value = true
            scope.launch {
                // Success clears any old error; failure clears the result and shows the
                // exception's message.
                consultarRuc(ruc.value)
                    .onSuccess { result.value = it; error.value = null }
                    .onFailure { result.value = null; error.value = it.message }
                loading.value = false
            }
        }, enabled = ruc.value.isNotBlank(), isLoading = loading.value)
        ErrorText(error.value)
        // The card and Continue appear only while a result is held, and Continue passes that same
        // response on.
        result.value?.let { found ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(found.razonSocial, fontWeight = FontWeight.SemiBold)
                    Text("Estado: ${found.estado} · Condición: ${found.condicion}", color = Muted)
                    // The address line is skipped when blank.
                    if (found.direccion.isNotBlank()) Text(found.direccion, color = Muted)
                }
            }
            PrimaryButton("Continuar", { onValidated(found) })
        }
    }
}

/**
 * A full-width 52 dp accent button with grey disabled colours, shared by the commercial-data and
 * credentials steps; its content slot is a RowScope lambda.
 */
@Composable
private fun ChevronButton(enabled: Boolean, onClick: () -> Unit, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Accent, disabledContainerColor = Color(0xFFE5E7EB), disabledContentColor = Color(0xFF606060)),
        modifier = Modifier.fillMaxWidth().height(52.dp),
        content = content
    )
}

/**
 * The commercial name is optional: it is trimmed, and if blank the razón social is sent instead.
 * The address is trimmed, and the district comes from the fixed DISTRITOS list.
 */
@Composable
fun BodegaCommercialDataScreen(razonSocial: String, onBack: () -> Unit, onContinue: (String, String, String) -> Unit) {
    val commercialName = remember { mutableStateOf("") }
    val district = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    FormScaffold("Datos comerciales", onBack) {
        Text(razonSocial, color = Muted)
        FormField("Nombre comercial", commercialName.value, { commercialName.value = it })
        ChoicePicker("Distrito", DISTRITOS, district.value) { district.value = it }
        FormField("Dirección", address.value, { address.value = it })
        // Continue needs a chosen district and a non-blank address.
        ChevronButton(district.value.isNotEmpty() && address.value.isNotBlank(), {
            onContinue(commercialName.value.trim().ifBlank { razonSocial }, district.value, address.value.trim())
        }) { BodegaCommercialDataContinueChevron(district, address) }
    }
}

/** The last step: an alias that must be free (checked as it is typed) and a password of six or more. */
@Composable
fun BodegaCredentialsScreen(
    isAliasAvailable: suspend (String) -> Boolean,
    isLoading: Boolean,
    errorMessage: String?,
    onBack: () -> Unit,
    onFinish: (String, String) -> Unit
) {
    val alias = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val aliasError = remember { mutableStateOf<String?>(null) }
    val isCheckingAlias = remember { mutableStateOf(false) }
    val passwordError = remember { mutableStateOf<String?>(null) }
    val confirmPasswordError = remember { mutableStateOf<String?>(null) }
    // Keyed on the alias: each change cancels the running check, including its 400 ms wait, so
    // isAliasAvailable is only called once typing pauses, and only for a non-blank alias.
    LaunchedEffect(alias.value) {
        aliasError.value = null
        if (alias.value.isBlank()) return@LaunchedEffect
        isCheckingAlias.value = true
        delay(400)
        // true clears the error, false marks the alias as taken, and any thrown error gives the
        // could-not-verify message.
        aliasError.value = runCatching { isAliasAvailable(alias.value) }
            .fold({ if (it) null else "Este alias ya está en uso" }, { "No se pudo verificar el alias" })
        isCheckingAlias.value = false
    }
    // Recomputed on every recomposition; empty fields show no error, and "abc12" fails while
    // "abc123" passes.
    passwordError.value = if (password.value.isNotEmpty() && password.value.length < 6) "Usa al menos 6 caracteres" else null
    confirmPasswordError.value = if (confirmPassword.value.isNotEmpty() && confirmPassword.value != password.value) "Las contraseñas no coinciden" else null

    FormScaffold("Crea tu acceso", onBack) {
        // Every keystroke goes through Validators.sanitizeAlias before it is stored.
        FormField("Alias", alias.value, { alias.value = Validators.sanitizeAlias(it) },
            trailingIcon = { BodegaCredentialsProgressIndicator(Accent, isCheckingAlias) })
        AnimatedVisibility(aliasError.value != null) { BodegaCredentialsAliasError(aliasError) }
        FormField("Contraseña", password.value, { password.value = it }, password = true)
        AnimatedVisibility(passwordError.value != null) { BodegaCredentialsPasswordError(passwordError) }
        FormField("Confirmar contraseña", confirmPassword.value, { confirmPassword.value = it }, password = true)
        AnimatedVisibility(confirmPasswordError.value != null) { BodegaCredentialsConfirmPasswordError(confirmPasswordError) }
        ErrorText(errorMessage)
        // All six must hold: a non-blank alias, a password of at least six characters, a matching
        // confirmation, no alias error, no check in progress and isLoading false.
        val ready = alias.value.trim().isNotEmpty() && password.value.length >= 6 && confirmPassword.value == password.value &&
            aliasError.value == null && !isCheckingAlias.value && !isLoading
        // Sends the trimmed alias and the password as typed.
        ChevronButton(ready, { onFinish(alias.value.trim(), password.value) }) {
            BodegaCredentialsContinueChevron(alias, password, confirmPassword, aliasError, isCheckingAlias)
        }
    }
}
