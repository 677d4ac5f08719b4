package com.taldelix.taldelix.data.repository

import kotlin.comparisons.compareValues

// Puts pairs with a known second component before those without one.
private class StoresWithStockComparator<T> : Comparator<Any?> {
    /**
     * false sorts before true, so a pair whose second is non-null comes before one whose second is
     * null.
     */
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as Pair<*, *>).second == null,
            ((b as Pair<*, *>).second == null)
        )
    }
}
