package com.taldelix.taldelix.data.repository

import kotlin.comparisons.compareValues

// On ties, orders by distance, treating a missing distance as the farthest.
private class StoresWithStockThenByComparator<T>(
    private val thenBy: Comparator<Any?>
) : Comparator<Any?> {
    /**
     * A nonzero result from thenBy always wins. A non-null second that is not a Double throws on
     * the cast.
     */
    override fun compare(a: Any?, b: Any?): Int =
        thenBy.compare(a, b).let { result ->
            if (result != 0) result
            else compareValues(
                (a as Pair<*, *>).second as Double? ?: Double.MAX_VALUE,
                (b as Pair<*, *>).second as Double? ?: Double.MAX_VALUE
            )
        }
}
