/*
 * Zero-pads byte arrays to a fixed width.
 */
package com.pelvinex.mobileEnablement.displayCard.jose

/** Pads a key coordinate to a fixed length with zero bytes. */
object BytePadding {
    /** [bytes] in [length] bytes: zeros before them when [side] is 0, after them otherwise. */
    @JvmStatic
    fun pad(bytes: ByteArray, length: Int, side: Int): ByteArray {
        // Input at or above length comes back as the same array, neither truncated nor copied.
        if (bytes.size >= length) return bytes
        val out = ByteArray(length)
        // Example: 31 bytes, length 32, side 0 copies to offset 1, leaving one leading zero.
        bytes.copyInto(out, if (side == 0) length - bytes.size else 0)
        return out
    }
}
