package com.taldelix.taldelix.data.repository

import kotlin.comparisons.compareValues

// Orders (store, distance) pairs by distance, nearest first.
private class StoresByRadiusComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            ((a as Pair<*, *>).second as Number).toDouble(),
            ((b as Pair<*, *>).second as Number).toDouble()
        )
    }
}
