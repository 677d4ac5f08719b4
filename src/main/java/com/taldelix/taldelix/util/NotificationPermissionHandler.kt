/*
 * Asks for the POST_NOTIFICATIONS runtime permission on Android 13 and newer once the user is
 * logged in, and calls onPermissionGranted when it is granted. The effect is keyed on the login
 * flag and the permission status, so each dialog result restarts it with the new status. On older
 * versions, the callback runs on login with no request.
 */
package com.taldelix.taldelix.util

import android.os.Build
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun NotificationPermissionHandler(
    isLoggedIn: Boolean,
    onPermissionGranted: (() -> Unit)? = null
) {
    // Solo para Android 13+ (API 33+)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val notificationPermissionState = rememberPermissionState(
            android.Manifest.permission.POST_NOTIFICATIONS
        )
        // A permission never asked for is also Denied without rationale, so only a request made here tells it apart
        var requested by rememberSaveable { mutableStateOf(false) }

        // Restarts on every change to either key, so after a dialog closes, the block re-reads the
        // updated status rather than the one it launched with.
        LaunchedEffect(isLoggedIn, notificationPermissionState.status) {
            if (isLoggedIn && notificationPermissionState.status !is PermissionStatus.Granted) {
                val status = notificationPermissionState.status
                // Trace: on the first pass, requested is false, so the request launches. After one
                // denial the status has a rationale, so it asks again. After a second denial the
                // rationale is false, so it only logs.
                if (status is PermissionStatus.Denied && requested) {
                    if (status.shouldShowRationale) {
                        Log.d("NotificationPermission", "Solicitando permiso de notificaciones")
                        notificationPermissionState.launchPermissionRequest()
                    } else {
                        Log.d("NotificationPermission", "Permiso de notificaciones denegado permanentemente")
                    }
                } else {
                    // Primera vez que se solicita
                    Log.d("NotificationPermission", "Solicitando permiso de notificaciones por primera vez")
                    requested = true
                    notificationPermissionState.launchPermissionRequest()
                }
            }
            // This check sits outside the isLoggedIn test, so it fires on any restart where the
            // status is Granted, including a logout, and can call the callback more than once.
            if (notificationPermissionState.status is PermissionStatus.Granted) {
                Log.d("NotificationPermission", "Permiso de notificaciones otorgado")
                onPermissionGranted?.invoke()
            }
        }
    } else {
        // Para Android 12 y anteriores, los permisos de notificación se otorgan automáticamente
        LaunchedEffect(isLoggedIn) {
            // Keyed only on isLoggedIn, so the callback runs each time the flag turns true.
            if (isLoggedIn) {
                Log.d("NotificationPermission", "Android < 13: Permiso de notificaciones otorgado automáticamente")
                onPermissionGranted?.invoke()
            }
        }
    }
}
