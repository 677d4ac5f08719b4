package com.taldelix.taldelix.data.model

/** Reservation tier of a level: how many units one client may reserve in one offer. */
enum class UserTier(val maxUnits: Int) {
    BRONZE(3), SILVER(5), GOLD(10);

    companion object {
        /**
         * The `when` is exhaustive, so a new GamificationLevel will not compile until it is mapped
         * here.
         */
        fun of(level: GamificationLevel) = when (level) {
            GamificationLevel.BRONCE -> BRONZE
            GamificationLevel.PLATA -> SILVER
            GamificationLevel.ORO -> GOLD
        }
    }
}
