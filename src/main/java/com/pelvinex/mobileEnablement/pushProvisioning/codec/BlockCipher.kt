/*
 * Four public, mutable int fields, all zero at construction, next to static key operations on an
 * IntArray and value operations on an Int.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec

class BlockCipher {
    @JvmField var position: Int = 0
    @JvmField var index: Int = 0
    @JvmField var left: Int = 0
    @JvmField var right: Int = 0

    companion object {
        @JvmStatic
        fun prepareKeys(keys: IntArray) {
            throw UnsupportedOperationException()
        }

        @JvmStatic
        fun shuffleKeys(keys: IntArray) {
            throw UnsupportedOperationException()
        }

        @JvmStatic
        fun reverseKeys(keys: IntArray) {
            throw UnsupportedOperationException()
        }

        @JvmStatic
        fun roundFunction(value: Int): Int {
            throw UnsupportedOperationException()
        }

        @JvmStatic
        fun substitute(value: Int): Int {
            throw UnsupportedOperationException()
        }
    }
}
