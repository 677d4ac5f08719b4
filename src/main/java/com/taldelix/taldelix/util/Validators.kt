package com.taldelix.taldelix.util

object Validators {
    /** Keeps letters, digits, '_' and '.', at most 20 of them: an alias has no spaces or symbols. */
    fun sanitizeAlias(input: String): String = input.filter { it.isLetterOrDigit() || it == '_' || it == '.' }.take(20)
}
