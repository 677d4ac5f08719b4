package com.taldelix.taldelix.ui.components

class SeleccionarDistritoModalItemKey(
    private final val key: (String) -> Object,
    private final val items: List<String>,
    ) : Function1<Int, Object> {
    /**
     * Maps a list index to the key of the item at that index; an out-of-range index throws.
     */
    public final override operator fun invoke(index: Int): Object {
        return key.invoke(items.get(index))
    }
}
