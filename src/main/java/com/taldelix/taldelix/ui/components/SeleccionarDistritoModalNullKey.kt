/*
 * Key function that returns null for every district string.
 */
package com.taldelix.taldelix.ui.components

object SeleccionarDistritoModalNullKey : Function1<String, Nothing?> {
    override operator fun invoke(it: String): Nothing? {
        return null
    }
}
