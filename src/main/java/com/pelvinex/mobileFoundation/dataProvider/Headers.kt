/*
 * Pairs stay in insertion order and a built Headers never changes; build and newBuilder each copy
 * the pairs, so editing a builder afterwards leaves built headers untouched.
 */
package com.pelvinex.mobileFoundation.dataProvider

/**
 * The library's own HTTP headers: names kept in order with their values (a name may repeat); built with [Builder]
 * or [of], read with [get] and [toMultimap].
 */
class Headers private constructor(private val pairs: List<Pair<String, String>>) {

    /** The last value given for [name] (names compare case-insensitively), or null. */
    operator fun get(name: String): String? = pairs.lastOrNull { it.first.equals(name, ignoreCase = true) }?.second

    /**
     * Groups by exact name, so "Accept" and "accept" become two keys here although get treats them
     * as one; values keep insertion order.
     */
    fun toMultimap(): Map<String, List<String>> =
        pairs.groupBy({ it.first }, { it.second })

    fun newBuilder(): Builder = Builder().also { builder -> pairs.forEach { builder.add(it.first, it.second) } }

    override fun toString(): String = pairs.joinToString("\n") { "${it.first}: ${it.second}" }

    class Builder {
        private val pairs = ArrayList<Pair<String, String>>()

        fun add(name: String, value: String): Builder = apply { pairs.add(name to value) }

        fun build(): Headers = Headers(ArrayList(pairs))
    }

    companion object {
        /** Headers from alternating names and values. */
        @JvmStatic
        fun of(vararg namesAndValues: String): Headers {
            // An odd count, such as ("a", "1", "b"), throws IllegalArgumentException before any
            // pair is added.
            require(namesAndValues.size % 2 == 0) { "Expected alternating names and values" }
            val builder = Builder()
            for (i in namesAndValues.indices step 2) builder.add(namesAndValues[i], namesAndValues[i + 1])
            return builder.build()
        }
    }
}
