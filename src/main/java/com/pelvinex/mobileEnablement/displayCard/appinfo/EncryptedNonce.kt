/*
 * Decodes a label string at runtime for EncryptedNonce.toString and appends the wrapped nonce to
 * it. decryptNonce drives the work. It maps a shared character table through a reflectively loaded
 * method and slices it. It then decodes each char with one of two reflected methods chained on the
 * previous result, and finally rotates, reverses and shifts the slice. Each reflected method is
 * looked up once, with its name built by decodeName from keyBytes, and kept in
 * ReflectiveResourceLoader.methodCache under a fixed integer key. The companion's init sets
 * keyBytes before any name is built.
 */
package com.pelvinex.mobileEnablement.displayCard.appinfo

import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import java.lang.reflect.Method

/**
 * Wraps an encrypted nonce value in [encNonce].
 */
public data class EncryptedNonce(
  public val encNonce: String
) {

  // The label prefix is decoded at runtime.
  override fun toString(): String {
    // decryptNonce writes its result into out[0] rather than returning it, and the label becomes
    // that prefix followed by encNonce and a closing parenthesis.
    val shuffle = intArrayOf()
    val out = arrayOfNulls<Any>(1)
    decryptNonce("", true, shuffle, out)
    return (out[0] as String).intern() + encNonce + ")"
  }

  public companion object {

    @JvmStatic
    public var keyBytes: ByteArray? = null

    @JvmStatic
    public var keySeed: Int = 0

    /**
     * Source of every decoded string; decryptNonce maps a fresh copy on each call and never writes
     * back, so this array keeps its declared contents.
     */
    private var charTable: CharArray? = charArrayOf()

    /**
     * Runs once when the companion is initialised, so keyBytes is set before decodeName first
     * reads it.
     */
    init {
      initKeys()
    }

    @JvmStatic
    private fun initKeys() {
      keyBytes = byteArrayOf()
      keySeed = 179
    }

    /**
     * Decodes a string: maps the char table, copies a slice of it, decodes each char
     * (selected per position by [input]), rotates, optionally reverses and shifts it.
     */
    @JvmStatic
    private fun decryptNonce(
      input: String?,
      active: Boolean,
      shuffle: IntArray,
      out: Array<Any?>
    ) {
      // A null input skips the per-char decode step below; otherwise each byte picks the decoder
      // for its position, so the input needs at least data_size bytes.
      val encode_data = input?.toByteArray(Charsets.ISO_8859_1)

      val n = IndexHolder2()

      // shuffle must hold at least four entries: start offset into the table, slice length,
      // per-char shift and rotation amount.
      val seed_value = shuffle[0]
      val data_size = shuffle[1]
      val data_dist = shuffle[2]
      val data_prob = shuffle[3]

      var table = charTable
      if (table != null) {
        val chars = CharArray(table.size)
        for (i in chars.indices) {
          chars[i] = mapTableChar(table[i])
        }
        table = chars
      }
      var obf_array = CharArray(data_size)
      System.arraycopy(table, seed_value, obf_array, 0, data_size)

      if(!(encode_data==null)){
        val key_array = CharArray(data_size)
        n.index = 0
        var previous = '\u0000'

        // Each char is decoded with the previously decoded char as key (code zero for the first),
        // so a change at one position alters every later one. The loop ends only once advanceIndex
        // has moved n.index up to data_size.
        while (n.index < data_size) {
          if (encode_data[n.index].toInt() == 1) {
            key_array[n.index] = char_revoke(obf_array[n.index], previous.code)
          } else {
            key_array[n.index] = char_decode(obf_array[n.index], previous.code)
          }
          previous = key_array[n.index]
          advanceIndex(n)
        }
        obf_array = key_array
      }

      // Rotates left by data_prob: with data_size 5 and data_prob 2, "abcde" becomes "cdeab".
      if(data_prob > 0){
        val key_array : CharArray = CharArray(data_size)
        System.arraycopy(obf_array, 0, key_array, 0, data_size)
        System.arraycopy(key_array, 0, obf_array, data_size - data_prob, data_prob)
        System.arraycopy(key_array, data_prob, obf_array, 0, data_size - data_prob)
      }

      // Reverses the slice, so "cdeab" becomes "baedc".
      if(active) {
        val target_array = CharArray(data_size)
        n.index = 0
        while (n.index < data_size) {
          target_array[n.index] = obf_array[data_size - 1 - n.index]
          n.index = n.index + 1
        }
        obf_array = target_array
      }

      // Lowers each char code by data_dist, so with data_dist 3 'd' becomes 'a'; zero or a
      // negative value skips the step.
      if (data_dist > 0) {
        n.index = 0
        while (n.index < data_size) {
          obf_array[n.index] = obf_array[n.index] - data_dist
          n.index = n.index + 1
        }
      }
      out[0] = String(obf_array)
    }

    @JvmStatic
    private fun mapTableChar(base: Char): Char {
      try {
        val cache = ReflectiveResourceLoader.methodCache
        // The method is resolved on first use only, then shared through the cache under this key
        // by every later call.
        var method: Any? = cache[483157040]
        if (method == null) {
          method = (ReflectiveResourceLoader.loadClass(
            TextUtils.indexOf("", "", 0) + 2158,
            (29287 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
            46 - View.MeasureSpec.getSize(0)
          ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
          cache[483157040] = method
        }
        return (method as Method).invoke(null, base.code) as Char
      } catch (e: Throwable) {
        // Rethrows the cause so an InvocationTargetException surfaces as the exception the invoked
        // method itself threw.
        throw e.cause ?: e
      }
    }

    @JvmStatic
    private fun char_decode(base: Char, inKey: Int): Char {
      try {
        val cache = ReflectiveResourceLoader.methodCache
        var method: Any? = cache[1398093311]
        if (method == null) {
          val owner = ReflectiveResourceLoader.loadClass(
            843 - TextUtils.getOffsetBefore("", 0),
            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 36386).toChar(),
            47 - TextUtils.indexOf("", "", 0)
          ) as Class<*>
          val b1: Byte = 0
          val b2 = (b1 + 5).toByte()
          val name = arrayOfNulls<Any>(1)
          // Passes count 0, base 5 and start 0, so decodeName yields a one-char name.
          decodeName(b1.toInt(), b2.toInt(), (b2 - 5).toByte(), name)
          method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          cache[1398093311] = method
        }
        return (method as Method).invoke(null, base.code, inKey) as Char
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }

    @JvmStatic
    private fun char_revoke(base: Char, inKey: Int): Char {
      try {
        val cache = ReflectiveResourceLoader.methodCache
        var method: Any? = cache[-1850527581]
        if (method == null) {
          val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
          val owner = ReflectiveResourceLoader.loadClass(
            440 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 2027).toChar(),
            TextUtils.lastIndexOf("", '0', 0, 0) + 55
          ) as Class<*>
          val b1: Byte = 0
          val b2 = (b1 + 2).toByte()
          val name = arrayOfNulls<Any>(1)
          // Same as in char_decode except base 2, so a different one-char name comes from the same
          // keyBytes.
          decodeName(b1.toInt(), b2.toInt(), (b2 - 2).toByte(), name)
          method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          cache[-1850527581] = method
        }
        return (method as Method).invoke(null, base.code, inKey) as Char
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }

    @JvmStatic
    private fun advanceIndex(holder: IndexHolder2) {
      try {
        val cache = ReflectiveResourceLoader.methodCache
        var method: Any? = cache[-21365627]
        if (method == null) {
          val owner = ReflectiveResourceLoader.loadClass(
            1734 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            (10182 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
            46 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
          ) as Class<*>
          val b1: Byte = 0
          val b2: Byte = b1
          val name = arrayOfNulls<Any>(1)
          decodeName(b1.toInt(), b2.toInt(), b2, name)
          // The resolved method takes two Object parameters and is given the same holder for both.
          method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
          cache[-21365627] = method
        }
        (method as Method).invoke(null, holder, holder)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }

    // Builds a method name from a running sum over keyBytes.
    @JvmStatic
    private fun decodeName(count: Int, base: Int, start: Byte, out: Array<Any?>) {
      // Each output byte is the previous one plus the next keyBytes entry, starting at index
      // start*2+4 with a first value of 102 minus base. For count 1, base 2 and start 0 the four
      // bytes are 100, then 100 plus keyBytes[4], then that plus keyBytes[5], then that plus
      // keyBytes[6].
      var pos = start * 2 + 4
      val source = keyBytes
      var value = 102 - base
      val size = count * 3 + 1
      val result = ByteArray(size)
      var index = -1
      val last = size - 1
      if (source == null) {
        value = pos + value
        pos++
        index = -1
      }
      while (true) {
        index++
        result[index] = value.toByte()
        if (index == last) {
          // ISO_8859_1 maps each byte to exactly one char, so the name's length equals size.
          out[0] = String(result, Charsets.ISO_8859_1)
          return
        }
        value += source!![pos]
        pos++
      }
    }
  }
}
