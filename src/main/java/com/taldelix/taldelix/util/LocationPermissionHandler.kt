package com.taldelix.taldelix.util

import android.Manifest
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * Maneja los permisos de ubicación a nivel global
 * Solicita permisos cuando el usuario inicia sesión
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LocationPermissionHandler(
    isLoggedIn: Boolean,
    onRequestAnswered: (() -> Unit)? = null,
    onPermissionGranted: (() -> Unit)? = null
) {
    // Estado de permisos de ubicación
    val locationPermissionsState = rememberMultiplePermissionsState(
        onPermissionsResult = { onRequestAnswered?.invoke() },
        permissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    )
    
    // A permission never asked for is also Denied without rationale, so only a request made here tells it apart
    var requested by rememberSaveable { mutableStateOf(false) }
    
    // Solicitar permisos cuando el usuario inicia sesión
    LaunchedEffect(isLoggedIn, locationPermissionsState.allPermissionsGranted) {
        if (isLoggedIn && !locationPermissionsState.allPermissionsGranted) {
            // Verificar si ya se ha negado algún permiso
            val hasDeniedPermissions = locationPermissionsState.permissions.any { 
                it.status is PermissionStatus.Denied
            }
            
            // Any permission still not granted makes its status Denied, so this branch also covers
            // partial grants such as coarse only.
            if (hasDeniedPermissions && requested) {
                val fineLocationState = locationPermissionsState.permissions.find { 
                    it.permission == Manifest.permission.ACCESS_FINE_LOCATION 
                }
                
                // Only the fine-location status decides whether to ask again; the coarse status is
                // not checked here.
                if (fineLocationState?.status is PermissionStatus.Denied) {
                    // The explicit cast is needed because status is a property read and cannot be
                    // smart-cast after the check.
                    val shouldShowRationale = (fineLocationState.status as PermissionStatus.Denied).shouldShowRationale
                    
                    // Without a rationale flag the request is not relaunched, so no further dialog
                    // appears from this effect.
                    if (shouldShowRationale) {
                        Log.d("LocationPermission", "Solicitando permisos de ubicación")
                        locationPermissionsState.launchMultiplePermissionRequest()
                    } else {
                        Log.d("LocationPermission", "Permisos de ubicación denegados permanentemente")
                    }
                }
            } else {
                // Primera solicitud
                Log.d("LocationPermission", "Solicitando permisos de ubicación por primera vez")
                requested = true
                locationPermissionsState.launchMultiplePermissionRequest()
            }
        }
        
        // Notificar cuando se otorgan permisos
        if (locationPermissionsState.allPermissionsGranted) {
            Log.d("LocationPermission", "Permisos de ubicación otorgados")
            // Runs on every re-run while all permissions are granted, including each time
            // isLoggedIn changes, so the callback can fire more than once.
            onPermissionGranted?.invoke()
        }
    }
}
