// Hidden-string machinery of the card network SDK copy: the state holders and ciphers its string decoders use, with
// only the members their callers name and no logic or data. Every operation throws UnsupportedOperationException;
// no string is ever decoded.
package com.pelvinex.mobileEnablement.displayCard.crypto

/**
 * The return type is Nothing, so a call can serve as the body of a function of any return type.
 * Being private, it is visible only within this file.
 */
private fun hidden(): Nothing = throw UnsupportedOperationException()

class DecodeState {
    @JvmField var char1 = '\u0000'; @JvmField var char2 = '\u0000'; @JvmField var column1 = 0; @JvmField var column2 = 0
    @JvmField var counter = 0; @JvmField var current = '\u0000'; @JvmField var currentChar = '\u0000'; @JvmField var encodedChar = 0
    @JvmField var holdVal = 0; @JvmField var index = 0; @JvmField var key = 0; @JvmField var length = 0
    @JvmField var offset = 0; @JvmField var position = 0; @JvmField var previousChar = '\u0000'; @JvmField var proxyPort = '\u0000'
    @JvmField var rotation = 0; @JvmField var row1 = 0; @JvmField var row2 = 0; @JvmField var shift = 0
    @JvmField var argue = 0; @JvmField var count = 0; @JvmField var previous = '\u0000'; @JvmField var value = '\u0000'
}

/**
 * The same kind of holder with fewer fields. Here value is an Int, while in DecodeState it is a
 * Char, so moving it between the two needs an explicit conversion.
 */
class DecodeState2 {
    @JvmField var count = 0; @JvmField var counter = 0; @JvmField var current = '\u0000'; @JvmField var currentChar = '\u0000'
    @JvmField var index = 0; @JvmField var key = 0; @JvmField var lastChar = '\u0000'; @JvmField var position = 0
    @JvmField var previous = '\u0000'; @JvmField var previousChar = '\u0000'; @JvmField var value = 0
}

/**
 * The largest holder. It keeps row and column fields under several spellings (row1/column1,
 * rowA/colA, firstRow/firstColumn), and each spelling is separate storage that starts at zero.
 */
class DecodeState3 {
    @JvmField var char1 = '\u0000'; @JvmField var char2 = '\u0000'; @JvmField var colA = 0; @JvmField var colB = 0
    @JvmField var column1 = 0; @JvmField var column2 = 0; @JvmField var first = '\u0000'; @JvmField var firstChar = '\u0000'
    @JvmField var firstColumn = 0; @JvmField var firstRow = 0; @JvmField var index = 0; @JvmField var left = 0
    @JvmField var length = 0; @JvmField var pos = 0; @JvmField var position = 0; @JvmField var right = 0
    @JvmField var row1 = 0; @JvmField var row2 = 0; @JvmField var rowA = 0; @JvmField var rowB = 0
    @JvmField var second = '\u0000'; @JvmField var secondChar = '\u0000'; @JvmField var secondColumn = 0; @JvmField var secondRow = 0
    @JvmField var count = 0; @JvmField var counter = 0; @JvmField var current = '\u0000'; @JvmField var currentChar = '\u0000'
    @JvmField var cursor = 0; @JvmField var last = 0; @JvmField var lastChar = '\u0000'; @JvmField var previous = '\u0000'
    @JvmField var previousChar = '\u0000'

    companion object {
        @JvmStatic fun mix(value: Int): Int = hidden()
        @JvmStatic fun reverseKeys(keys: IntArray): Unit = hidden()
    }
}

class DecodeState4 {
    @JvmField var _bootstrapKey = 0; @JvmField var _loopCtr = 0; @JvmField var count = 0; @JvmField var current = '\u0000'
    @JvmField var holdVal = 0; @JvmField var index = 0; @JvmField var key = 0; @JvmField var left = 0
    @JvmField var offset = 0; @JvmField var outputIndex = 0; @JvmField var position = 0; @JvmField var previous = 0
    @JvmField var right = 0; @JvmField var seed = 0; @JvmField var shift = 0; @JvmField var value = 0
    @JvmField var outputChar = '\u0000'

    /**
     * Accepts a null CharArray and declares a non-null result, yet throws before returning, null
     * input included.
     */
    companion object {
        @JvmStatic fun decode(key: Long, chars: CharArray?, seed: Int): CharArray = hidden()
    }
}

/**
 * Holds first and second char, row and column fields beside length, limit, key and seed, all
 * starting at zero.
 */
class DecodeState5 {
    @JvmField var firstChar = '\u0000'; @JvmField var firstColumn = 0; @JvmField var firstRow = 0; @JvmField var index = 0
    @JvmField var length = 0; @JvmField var limit = 0; @JvmField var position = 0; @JvmField var secondChar = '\u0000'
    @JvmField var secondColumn = 0; @JvmField var secondRow = 0; @JvmField var key = 0; @JvmField var seed = 0
}

/**
 * Four Int fields, all starting at zero.
 */
class KeyedDecodeState {
    @JvmField var index = 0; @JvmField var key = 0; @JvmField var outputIndex = 0; @JvmField var position = 0
}

/**
 * Here invoke is an ordinary Int field; with no operator function behind it, it does not make
 * instances callable.
 */
class IndexHolder {
    @JvmField var index = 0; @JvmField var invoke = 0; @JvmField var position = 0
}

/**
 * Six Int fields, all starting at zero.
 */
class IndexHolder2 {
    @JvmField var current = 0; @JvmField var holdVal = 0; @JvmField var index = 0; @JvmField var key = 0
    @JvmField var position = 0; @JvmField var shift = 0
}

/**
 * Two Int fields, both starting at zero.
 */
class Cursor2 {
    @JvmField var index = 0; @JvmField var position = 0
}

/**
 * keyChar and nextKeyChar are Chars while key is an Int, so the two kinds are stored separately.
 */
class CipherState {
    @JvmField var count = 0; @JvmField var current = 0; @JvmField var idx = 0; @JvmField var index = 0
    @JvmField var key = 0; @JvmField var keyChar = '\u0000'; @JvmField var nextKeyChar = '\u0000'; @JvmField var position = 0
    @JvmField var previous = 0; @JvmField var value = '\u0000'
}

class BlockCipher {
    @JvmField var colA = 0; @JvmField var colB = 0; @JvmField var first = '\u0000'; @JvmField var i = 0
    @JvmField var index = 0; @JvmField var key = 0; @JvmField var l = 0; @JvmField var left = 0
    @JvmField var pos = 0; @JvmField var position = 0; @JvmField var r = 0; @JvmField var right = 0
    @JvmField var rowA = 0; @JvmField var rowB = 0; @JvmField var second = '\u0000'

    /**
     * The eight IntArray functions return Unit, so any effect would have to fall on the array
     * passed in. All twelve functions throw before touching their argument.
     */
    companion object {
        @JvmStatic fun cycleKeys(keys: IntArray): Unit = hidden()
        @JvmStatic fun expandKey(keys: IntArray): Unit = hidden()
        @JvmStatic fun permuteKeys(keys: IntArray): Unit = hidden()
        @JvmStatic fun prepare(keys: IntArray): Unit = hidden()
        @JvmStatic fun prepareKeys(keys: IntArray): Unit = hidden()
        @JvmStatic fun reorderKeys(keys: IntArray): Unit = hidden()
        @JvmStatic fun shuffleKeys(keys: IntArray): Unit = hidden()
        @JvmStatic fun toggleSchedule(keys: IntArray): Unit = hidden()
        @JvmStatic fun mix(value: Int): Int = hidden()
        @JvmStatic fun round(value: Int): Int = hidden()
        @JvmStatic fun roundFunction(value: Int): Int = hidden()
        @JvmStatic fun transform(value: Int): Int = hidden()
    }
}

/**
 * Five Int fields, all starting at zero.
 */
class StringDecoder {
    @JvmField var index = 0; @JvmField var offset = 0; @JvmField var position = 0; @JvmField var relativePosition = 0
    @JvmField var seed = 0

    /**
     * decode and expand share one signature, and both throw for any key, array or seed, a null
     * array included.
     */
    companion object {
        @JvmStatic fun decode(key: Long, chars: CharArray?, seed: Int): CharArray = hidden()
        @JvmStatic fun expand(key: Long, chars: CharArray?, seed: Int): CharArray = hidden()
    }
}
