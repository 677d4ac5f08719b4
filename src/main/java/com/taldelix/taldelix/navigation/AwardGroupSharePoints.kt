/*
 * Credits the given user with five points through the repository, tagged with a fixed reason
 * label.
 */
package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.AuthRepository

internal suspend fun awardGroupSharePoints(
    authRepository: AuthRepository,
    user: User
) {
    authRepository.addPoints(
        user.id,
        5,
        "Compartir grupo"
    )
}
