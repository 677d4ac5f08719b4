/*
 * Converts a per-district key function into an index-based lookup through items.
 */
package com.taldelix.taldelix.ui.components

class SeleccionarDistritoModalItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
    ) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
