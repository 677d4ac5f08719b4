package com.taldelix.taldelix.ui.components

class SeleccionarDistritoModalItemContentType(
    private final val contentType: (String) -> Object,
    private final val items: List<String>,
    ) : Function1<Int, Object> {
    /**
     * Maps a list index to the content type of the item at that index; an out-of-range index
     * throws.
     */
    public final override operator fun invoke(index: Int): Object {
        return contentType.invoke(items.get(index))
    }
}
