/*
 * One static load entry point, next to a shared and mutable int-keyed map.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

object DynamicClasses {
    @JvmField
    val methodCache: HashMap<Int, Any> = HashMap()

    @JvmStatic
    fun load(a: Int, b: Char, c: Int): Any {
        throw UnsupportedOperationException()
    }
}
