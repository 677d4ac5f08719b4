/*
 * Click handler that toggles the shared category selection and reports the result to a callback.
 */
package com.taldelix.taldelix.ui.screens.home

import androidx.compose.runtime.MutableState
import com.taldelix.taldelix.data.model.Category

class CategoryClick(
    private val active: Boolean,
    private val category: Category,
    private val onCategoryClick: (String) -> Unit,
    private val selectedCat: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val newSelection = if (active) null else category.id
        selectedCat.value = newSelection
        onCategoryClick(selectedCat.value ?: "Todos")
    }
}
