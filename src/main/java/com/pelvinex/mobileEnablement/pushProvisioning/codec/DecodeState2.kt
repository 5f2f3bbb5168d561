/*
 * Ten public int fields, all zero at construction, exposed as plain Java fields with no methods.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec

class DecodeState2 {
    @JvmField var index: Int = 0
    @JvmField var current: Int = 0
    @JvmField var rotation: Int = 0
    @JvmField var offset: Int = 0
    @JvmField var position: Int = 0
    @JvmField var b: Int = 0
    @JvmField var d: Int = 0
    @JvmField var e: Int = 0
    @JvmField var value: Int = 0
    @JvmField var shift: Int = 0
}
