/*
 * Shows the store's profile details once the store is loaded, and a loading message before that.
 * Below them are password, PRO-plan and logout actions, each of which only calls its callback.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.ErrorRed
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted

@Composable
fun StoreProfileContent(
    store: Store?,
    user: User?,
    onBack: () -> Unit,
    onChangePassword: () -> Unit,
    onPro: () -> Unit,
    onLogout: () -> Unit
) {
    FormScaffold("Perfil de la bodega", onBack) {
        if (store == null) {
            CenteredMessage("", loading = true)
        } else {
            // The commercial name is used as the title when present, and the legal name is always
            // shown beneath. Without a commercial name, both lines show the same text.
            Text(store.commercialName ?: store.name, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(store.name, color = Muted)
            Text("RUC ${store.ruc}", color = Muted)
            Text("${store.address}, ${store.district}", color = Muted)
            // The signed-in user's alias takes precedence over the alias stored on the store. With
            // neither, the line ends right after the label.
            Text("Usuario: ${user?.alias ?: store.ownerAlias ?: ""}", color = Muted)
            Text("Plan ${store.plan.name}", fontWeight = FontWeight.SemiBold)
        }
        // These buttons sit outside the null check, so they are shown and usable while the store
        // is still loading.
        OutlinedButton(onClick = onChangePassword, modifier = Modifier.fillMaxWidth()) { Text("Cambiar contraseña") }
        OutlinedButton(onClick = onPro, modifier = Modifier.fillMaxWidth()) { Text("Plan PRO") }
        TextButton(onClick = onLogout) { Text("Cerrar sesión", color = ErrorRed) }
    }
}
