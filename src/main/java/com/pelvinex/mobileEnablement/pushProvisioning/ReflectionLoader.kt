/*
 * One static loadClass entry point, next to a shared and mutable int-keyed map that Java sees as a
 * field.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

object ReflectionLoader {
    @JvmField
    val methodCache: HashMap<Int, Any> = HashMap()

    @JvmStatic
    fun loadClass(a: Int, b: Char, c: Int): Any {
        throw UnsupportedOperationException()
    }
}
