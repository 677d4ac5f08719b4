/*
 * Lets a signed-in user change their alias and avatar. EditProfileScreen owns the editable state
 * in remembered holders and passes them to EditProfileScreenContent. A dialog offers gallery or
 * camera, and either result replaces the avatar Uri. validateAndSave takes those same holders: it
 * checks the alias, then either saves at once with the stored URL or reads a newly picked image,
 * uploads it and saves with the returned URL.
 */
package com.taldelix.taldelix.ui.screens.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.uploadImage
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.TitledScaffold
import com.taldelix.taldelix.ui.components.Muted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** The alias and the avatar, picked from the gallery or taken with the camera. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun EditProfileScreen(
    user: User?,
    onSave: (String, String) -> Unit,
    onBack: () -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the user's id, so switching to another user resets the field, while a new name for
    // the same user does not overwrite what is typed.
    val nameState = remember(user?.id) { mutableStateOf(user?.name ?: "") }
    // Not keyed: it holds the avatar from the first composition, so if user is still null then, it
    // stays null until a photo is picked.
    val avatarUriState = remember { mutableStateOf<Uri?>(user?.avatarUrl?.ifBlank { null }?.let(Uri::parse)) }
    val showImagePickerDialogState = remember { mutableStateOf(false) }
    val isUploadingAvatarState = remember { mutableStateOf(false) }
    val localErrorState = remember { mutableStateOf<String?>(null) }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) avatarUriState.value = uri }
    // The preview arrives as an in-memory Bitmap, so it is written as a JPEG at quality 90 into
    // the cache directory and its file Uri becomes the avatar, later read back by validateAndSave.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->
        if (bitmap != null) {
            val file = File(context.cacheDir, "avatar-${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            avatarUriState.value = Uri.fromFile(file)
        }
    }

    TitledScaffold("Editar perfil", onBack) { innerPadding ->
        if (user == null) CenteredMessage("", loading = true)
        else EditProfileScreenContent(
            innerPadding, user, Accent, Muted, nameState, avatarUriState, showImagePickerDialogState,
            isUploadingAvatarState, isLoading, errorMessage, localErrorState, scope, context, onSave
        )
    }
    if (showImagePickerDialogState.value) {
        // Confirm opens the gallery, dismiss opens the camera and tapping outside only closes;
        // each button hides the dialog before launching.
        AlertDialog(
            onDismissRequest = { showImagePickerDialogState.value = false },
            title = { Text("Foto de perfil") },
            confirmButton = {
                TextButton(onClick = { showImagePickerDialogState.value = false; gallery.launch("image/*") }) { Text("Galería") }
            },
            dismissButton = {
                TextButton(onClick = { showImagePickerDialogState.value = false; camera.launch(null) }) { Text("Cámara") }
            }
        )
    }
}

@Composable
internal fun Avatar(accent: Color, avatarUri: Uri?, onClick: () -> Unit, isUploading: Boolean) {
    // The whole circle is clickable; a picked image is cropped to fill it, otherwise a person icon
    // stands in.
    Surface(Modifier.size(104.dp).clickable(onClick = onClick), shape = CircleShape, border = BorderStroke(2.dp, accent)) {
        Box(contentAlignment = Alignment.Center) {
            if (avatarUri != null) AsyncImage(avatarUri, "Avatar", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else Icon(Icons.Default.Person, contentDescription = "Elegir foto", tint = accent, modifier = Modifier.size(48.dp))
            // Drawn after the image, so the Box stacks the spinner on top while an upload runs.
            if (isUploading) CircularProgressIndicator(color = accent)
        }
    }
}

@Composable
internal fun LabeledField(
    label: String, value: String, onValueChange: (String) -> Unit, placeholder: String,
    leadingIcon: ImageVector, accent: Color, muted: Color
) {
    OutlinedTextField(
        value = value, onValueChange = onValueChange, singleLine = true,
        label = { Text(label) }, placeholder = { Text(placeholder, color = muted) },
        leadingIcon = { Icon(leadingIcon, contentDescription = null, tint = accent) },
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
internal fun InfoCard(text: String, accent: Color) {
    Surface(shape = RoundedCornerShape(12.dp), color = accent.copy(alpha = 0.1f)) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(Icons.Default.Info, contentDescription = null, tint = accent)
            Text(text, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun ButtonContent(isLoading: Boolean, isUploadingAvatarState: MutableState<Boolean>) {
    // The upload flag is checked first, so during a new avatar's upload this label wins even if
    // isLoading is also true.
    when {
        isUploadingAvatarState.value -> Text("Subiendo foto…")
        isLoading -> Text("Guardando…")
        else -> Text("Guardar cambios")
    }
}

/**
 * Checks the alias, uploads a newly picked avatar to the backend's storage (the button waits
 * meanwhile) and saves; an avatar already stored keeps its URL.
 */
internal fun validateAndSave(
    scope: CoroutineScope,
    onSave: (String, String) -> Unit,
    localErrorState: MutableState<String?>,
    nameState: MutableState<String>,
    avatarUriState: MutableState<Uri?>,
    isUploadingAvatarState: MutableState<Boolean>,
    context: Context,
    user: User
) {
    // A blank alias stops here with a local error and nothing is saved; a non-blank one is passed
    // on untrimmed.
    if (nameState.value.isBlank()) {
        localErrorState.value = "El alias no puede estar vacío"
        return
    }
    localErrorState.value = null
    val uri = avatarUriState.value
    // Nothing to upload when no avatar is set or the Uri still matches the stored URL; both cases
    // save the stored URL as it is. After a successful upload the state holds the new URL, so
    // saving again takes this path.
    if (uri == null || uri.toString() == user.avatarUrl) {
        onSave(nameState.value, user.avatarUrl)
        return
    }
    // Set before the coroutine starts so the button shows the upload label at once.
    isUploadingAvatarState.value = true
    scope.launch {
        runCatching {
            // Read on the IO dispatcher; a null stream makes !! throw, which runCatching turns
            // into the failure message, as it does any error from uploadImage.
            val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
            uploadImage("avatars", "${user.id}-${System.currentTimeMillis()}.jpg", bytes)
        }.onSuccess { url ->
            avatarUriState.value = Uri.parse(url)
            // Saves with the uploaded URL, which has just replaced the avatar state too.
            onSave(nameState.value, url)
        }.onFailure { localErrorState.value = "No se pudo subir la foto: ${it.message}" }
        // Runs after either outcome, so the button returns to its normal label.
        isUploadingAvatarState.value = false
    }
}
