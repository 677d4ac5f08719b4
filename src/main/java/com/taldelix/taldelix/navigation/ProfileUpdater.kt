/*
 * Saves an edited profile: copies the given user with the new name and avatar URL, other fields
 * unchanged, and passes the copy to the repository.
 */
package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.AuthRepository

internal class ProfileUpdater(
    private val authRepository: AuthRepository,
    private val user: User,
    private val name: String,
    private val avatarUrl: String
) {
    suspend operator fun invoke() {
        authRepository.updateProfile(
            user.copy(name = name, avatarUrl = avatarUrl)
        )
    }
}
