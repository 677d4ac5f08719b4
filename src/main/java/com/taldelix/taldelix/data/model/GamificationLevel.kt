/*
 * Serializable three-level enum whose ordinals follow declaration order: BRONCE, PLATA, then ORO.
 */
package com.taldelix.taldelix.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class GamificationLevel { BRONCE, PLATA, ORO }
