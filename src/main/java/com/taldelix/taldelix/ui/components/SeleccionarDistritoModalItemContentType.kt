/*
 * Converts a per-district contentType function into an index-based lookup through items.
 */
package com.taldelix.taldelix.ui.components

class SeleccionarDistritoModalItemContentType(
    private val contentType: (String) -> Any,
    private val items: List<String>,
    ) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return contentType.invoke(items.get(index))
    }
}
