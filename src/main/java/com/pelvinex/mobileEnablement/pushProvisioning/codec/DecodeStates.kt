// Hidden-string machinery of the card network SDK copy (push provisioning): the state holders its string decoders
// use, with only the members their callers name and no logic or data; no string is ever decoded.
package com.pelvinex.mobileEnablement.pushProvisioning.codec

class DecodeCursor {
    @JvmField var index = 0; @JvmField var length = 0; @JvmField var position = 0
}

class CharState {
    @JvmField var count = 0; @JvmField var current = '\u0000'; @JvmField var index = 0; @JvmField var key = 0
    @JvmField var length = 0; @JvmField var position = 0; @JvmField var previous = '\u0000'
}

class IndexState {
    @JvmField var count = 0; @JvmField var current = '\u0000'; @JvmField var index = 0; @JvmField var key = 0
    @JvmField var length = 0; @JvmField var position = 0; @JvmField var previous = '\u0000'
}

/**
 * Four Int fields, all 0 at construction, and no Char field.
 */
class ByteBuffer2 {
    @JvmField var index = 0; @JvmField var key = 0; @JvmField var length = 0; @JvmField var position = 0
}

/**
 * A first and a second set of row, column and Char fields, plus index, position and two more
 * Chars; GridCipherState declares exactly the same ten.
 */
class ChainCipherState {
    @JvmField var currentChar = '\u0000'; @JvmField var first = '\u0000'; @JvmField var firstColumn = 0; @JvmField var firstRow = 0
    @JvmField var index = 0; @JvmField var position = 0; @JvmField var previousChar = '\u0000'; @JvmField var second = '\u0000'
    @JvmField var secondColumn = 0; @JvmField var secondRow = 0
}

class GridCipherState {
    @JvmField var currentChar = '\u0000'; @JvmField var first = '\u0000'; @JvmField var firstColumn = 0; @JvmField var firstRow = 0
    @JvmField var index = 0; @JvmField var position = 0; @JvmField var previousChar = '\u0000'; @JvmField var second = '\u0000'
    @JvmField var secondColumn = 0; @JvmField var secondRow = 0
}

/**
 * No class here has methods, so returning any holder to its starting values means writing each
 * field back by hand.
 */
class ProvisionState {
    @JvmField var current = '\u0000'; @JvmField var cursor = 0; @JvmField var index = 0; @JvmField var previous = '\u0000'
}
