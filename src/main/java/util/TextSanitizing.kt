package util

/** Drops surrounding whitespace, e.g. " Mar 5 " gives "Mar 5". */
fun String.sanitize(): String = trim()
