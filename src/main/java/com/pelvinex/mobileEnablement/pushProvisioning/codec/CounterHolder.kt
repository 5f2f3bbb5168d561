/*
 * Two public, mutable ints, zero at construction and read directly from Java.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec

class CounterHolder {
    @JvmField var index: Int = 0
    @JvmField var counter: Int = 0
}
