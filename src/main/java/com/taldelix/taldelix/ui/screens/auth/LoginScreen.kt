package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** Client login: alias and password, with links to register, recover the password and register a bodega. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun LoginScreen(
    onRoleRoute: () -> Unit,
    onRegister: () -> Unit,
    onForgotPassword: () -> Unit,
    onBodegaRegistration: () -> Unit,
    loading: Boolean,
    errorMessage: String?,
    onLogin: (String, String) -> Unit
) = LoginForm(
    title = "Inicia sesión",
    subtitle = "Compra en grupo y ahorra en tu bodega",
    isLoading = loading,
    errorMessage = errorMessage,
    onSubmit = onLogin,
    links = listOf(
        "¿Olvidaste tu contraseña?" to onForgotPassword,
        "¿No tienes cuenta? Regístrate" to onRegister,
        "¿Tienes una bodega? Registra tu negocio" to onBodegaRegistration
    )
)

/** Store login; the parameters come in another order than the client form's, so the two stay apart. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun LoginScreen(
    onStoreLoginClick: (String, String) -> Unit,
    onLoginSuccess: () -> Unit,
    onRegisterClick: () -> Unit,
    onForgotPassword: () -> Unit,
    onRegisterBusinessClick: () -> Unit,
    isLoading: Boolean,
    errorMessage: String?
) = LoginForm(
    title = "Ingreso de bodega",
    subtitle = "Gestiona tus ofertas grupales",
    isLoading = isLoading,
    errorMessage = errorMessage,
    onSubmit = onStoreLoginClick,
    links = listOf(
        "¿Olvidaste tu contraseña?" to onForgotPassword,
        "Registra tu negocio" to onRegisterBusinessClick
    )
)

@Composable
private fun LoginForm(
    title: String,
    subtitle: String,
    isLoading: Boolean,
    errorMessage: String?,
    onSubmit: (String, String) -> Unit,
    links: List<Pair<String, () -> Unit>>
) {
    val alias = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("TaldeLix", fontSize = 32.sp, fontWeight = FontWeight.Bold, color = Accent)
        Text(title, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = Muted)
        FormField("Alias", alias.value, { alias.value = it.trim() })
        FormField("Contraseña", password.value, { password.value = it }, password = !showPassword.value,
            trailingIcon = { PasswordVisibilityToggle(showPassword) })
        ErrorText(errorMessage)
        PrimaryButton("Ingresar", { onSubmit(alias.value, password.value) }, isLoading = isLoading)
        links.forEach { (text, onClick) -> TextButton(onClick = onClick) { Text(text, color = Accent) } }
    }
}
