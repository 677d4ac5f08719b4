/*
 * Lists six settings entries as full-width tappable text rows under a titled scaffold with a back
 * action. Each row calls its own callback, the list order is the screen order, and no state is
 * kept.
 */
package com.taldelix.taldelix.ui.screens.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.taldelix.taldelix.ui.components.FormScaffold

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onChangePassword: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onAbout: () -> Unit,
    onHelp: () -> Unit,
    onTermsOfService: () -> Unit,
    onOpenSourceLicenses: () -> Unit
) {
    FormScaffold("Configuración", onBack) {
        listOf(
            "Cambiar contraseña" to onChangePassword,
            "Política de privacidad" to onPrivacyPolicy,
            "Términos del servicio" to onTermsOfService,
            "Ayuda" to onHelp,
            "Acerca de TaldeLix" to onAbout,
            "Licencias de código abierto" to onOpenSourceLicenses
        ).forEach { (label, onClick) ->
            Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp))
            // A divider follows every row, the last one too.
            HorizontalDivider()
        }
    }
}
