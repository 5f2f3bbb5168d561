/*
 * Static entry points that take an int, a char and an int, plus one int-keyed map shared by every
 * caller.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

object ClassResolver {
    @JvmField
    val methodCache: HashMap<Int, Any> = HashMap()

    @JvmStatic
    fun resolve(a: Int, b: Char, c: Int): Any {
        throw UnsupportedOperationException()
    }

    @JvmStatic
    fun resolveClass(a: Int, b: Char, c: Int): Any {
        throw UnsupportedOperationException()
    }
}
