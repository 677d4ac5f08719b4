/*
 * Copies the user's district into shared Compose state when the user has a usable one.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.data.model.User

fun syncUserDistrict(currentUser: User?, userDistrict: MutableState<String>) {
    // A null user, a null district or a blank district leaves the earlier value in place instead
    // of clearing it.
    currentUser?.district?.takeIf { it.isNotBlank() }?.let { userDistrict.value = it }
}
