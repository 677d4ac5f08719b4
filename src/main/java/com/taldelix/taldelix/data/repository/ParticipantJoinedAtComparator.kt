/*
 * Orders participants ascending by joinedAt; a null or non-Participant argument makes the cast
 * throw.
 */
package com.taldelix.taldelix.data.repository

class ParticipantJoinedAtComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return kotlin.comparisons.compareValues((a as com.taldelix.taldelix.data.model.Participant).joinedAt, (b as com.taldelix.taldelix.data.model.Participant).joinedAt)
    }
}
