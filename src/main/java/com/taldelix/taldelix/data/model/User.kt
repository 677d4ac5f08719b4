package com.taldelix.taldelix.data.model

import com.taldelix.taldelix.ui.viewmodel.UserRole
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A row of the users table. The alias, which signs in, is the profile's name; the password never
 * leaves the backend in this model.
 */
@Serializable
data class User(
    val id: String,
    @SerialName("alias") val name: String,
    @SerialName("avatar_url") val avatarUrl: String = "",
    @SerialName("birth_date") val birthDate: String = "",
    val district: String = "",
    val role: UserRole = UserRole.CLIENTE,
    val points: Int = 0
) {
    /**
     * The same value as `name`, under the column name the users table uses.
     */
    val alias: String get() = name

    /** Level earned by points: PLATA from 100, ORO from 300. */
    val level: GamificationLevel
        get() = when {
            // Checked from the top: 300 points is ORO, 299 is PLATA, 99 is BRONCE.
            points >= 300 -> GamificationLevel.ORO
            points >= 100 -> GamificationLevel.PLATA
            else -> GamificationLevel.BRONCE
        }
}
