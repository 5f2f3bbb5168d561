package com.pelvinex.mobileEnablement.dms.security

import java.nio.ByteBuffer

/**
 * Packs several byte arrays into a single byte array. Before each array a prefix of [split] bytes
 * is written, whose first four bytes hold the array's length as an int.
 *
 * For example, for three byte arrays 1, 2 and 3 the output is [length1,1,length2,2,length3,3].
 */

class LengthPrefixedPacker(split: Int, vararg chunks: ByteArray) {
    private val buffer: ByteBuffer

    init {
        val totalSize = chunks.fold(0) { total, chunk ->
            total + split + chunk.size
        }

        val indexBuffer = ByteBuffer.allocate(split)
        buffer = ByteBuffer.allocate(totalSize)

        chunks.forEach { chunk ->
            indexBuffer.clear()
            indexBuffer.putInt(0, chunk.size)
            buffer.put(indexBuffer)
            buffer.put(chunk)
        }
    }

    fun toByteArray(): ByteArray {
        return buffer.array()
    }
}
