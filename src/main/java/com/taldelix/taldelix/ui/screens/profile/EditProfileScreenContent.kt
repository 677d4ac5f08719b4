/*
 * Builds the profile edit form as one scrolling column holding the avatar, the alias field, a
 * note, error text and a save button. The caller owns all the state and passes it in as
 * MutableState holders, which this code reads and writes directly. Tapping the avatar raises the
 * picker-dialog flag, and typing updates the alias. The save button passes the state holders,
 * scope, context, user and onSave on to validateAndSave.
 */
package com.taldelix.taldelix.ui.screens.profile

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.components.ErrorRed
import com.taldelix.taldelix.util.Validators
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own, so the caller's holders and flags decide everything this draws.
 */
@Composable
internal fun EditProfileScreenContent(
    innerPadding: PaddingValues,
    user: User,
    accent: Color,
    muted: Color,
    nameState: MutableState<String>,
    avatarUriState: MutableState<Uri?>,
    showImagePickerDialogState: MutableState<Boolean>,
    isUploadingAvatarState: MutableState<Boolean>,
    isLoading: Boolean,
    errorMessage: String?,
    localErrorState: MutableState<String?>,
    scope: CoroutineScope,
    context: Context,
    onSave: (alias: String, avatarUrl: String) -> Unit
) {
    // With vertical scrolling, a form taller than the available space can still be scrolled down
    // to reach the save button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))

        // ── Avatar ────────────────────────────────────────────────────────────
        Avatar(
            accent = accent,
            avatarUri = avatarUriState.value,
            onClick = remember { { showImagePickerDialogState.value = true } },
            isUploading = isUploadingAvatarState.value
        )

        Spacer(Modifier.height(16.dp))

        // ── Formulario ────────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The value stored on each keystroke is what Validators.sanitizeAlias returns, so the
            // field shows that result and never the raw input.
            LabeledField(
                label = "Alias",
                value = nameState.value,
                onValueChange = {
                    nameState.value = Validators.sanitizeAlias(it)
                },
                placeholder = "Tu alias",
                leadingIcon = Icons.Default.Person,
                accent = accent,
                muted = muted
            )

            // Info alias
            InfoCard("Tu alias se usa para iniciar sesión.", accent = accent)

            // Error display
            val displayError = localErrorState.value ?: errorMessage
            // A local error takes precedence over the caller's message. For example, a local error
            // "A" and errorMessage "B" shows "A", and when both are null no text is drawn.
            if (displayError != null) {
                Text(
                    text = displayError,
                    color = ErrorRed,
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Spacer(Modifier.height(12.dp))

            // Botón Guardar
            val isButtonEnabled = !isLoading && !isUploadingAvatarState.value
            // The click lambda is remembered and rebuilt only when one of its keys changes. The
            // holders it captures are read only when the button is tapped, so it uses their values
            // at that moment. The button is disabled while isLoading is true or an avatar upload
            // is running.
            Button(
                onClick = remember(localErrorState, nameState, scope, context, user, onSave) { { validateAndSave(scope, onSave, localErrorState, nameState, avatarUriState, isUploadingAvatarState, context, user) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = isButtonEnabled,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = accent
                )
            ) {
                // Receives the upload holder itself, not its value, along with isLoading to choose
                // what the button shows.
                ButtonContent(isLoading, isUploadingAvatarState)
            }

            // Leaves space below the button so it does not touch the bottom edge when scrolled to
            // the end.
            Spacer(Modifier.height(12.dp))
        }
    }
}
