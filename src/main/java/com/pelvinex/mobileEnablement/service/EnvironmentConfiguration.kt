/*
 * Holds the settings a service client needs (base URL, versions, ids, package name and key JSON),
 * and fills several defaults at construction time from two private text builders in the companion.
 * decodeChars shifts each character of a source string, passes it through a reflectively resolved
 * two-int method, then may rotate and reverse the result. decodeBlocks reads pairs of ints as
 * 64-bit blocks and runs them through 16 Feistel rounds keyed from keyTable. Each reflected method
 * is resolved once and kept in ReflectiveResourceLoader.methodCache under a fixed int key. The
 * appId and "not defined" getters compare current values against fresh decodeChars results.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Each default expression runs only when the caller omits that argument, so a fully specified
 * constructor call does no reflective work. Defaults read Android framework values, so building
 * one with defaults needs the Android runtime. The intern() calls make equal results share one
 * String instance.
 */
data class EnvironmentConfiguration(
  val baseUrl: String,
  val appVersion: String,
  val vAppId: String,
  val externalAppId: String = decodeChars(
    85 - (ViewConfiguration.getJumpTapTimeout() shr 16),
    Color.red(0) + 9,
    "",
    View.resolveSize(0, 0) + 7,
    false
  ).intern(),
  val packageName: String,
  val sbox: String,
  val keyAgreementJson: String,
  val keyAuthenticityJson: String,
  val softwareId: String = decodeChars(
    TextUtils.indexOf("", '0', 0, 0) + 84,
    4 - TextUtils.getCapsMode("", 0, 0),
    "",
    1 - (ViewConfiguration.getJumpTapTimeout() shr 16),
    false
  ).intern(),
  val softwareVersion: String = decodeBlocks(intArrayOf(), 7 - ImageFormat.getBitsPerPixel(0)).intern(),
  val productCode: String = decodeChars(
    90 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 2,
    "",
    -ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
    false
  ).intern(),
  val apiProductPath: String = decodeBlocks(
    intArrayOf(188886140, -1460896549),
    4 - SystemClock.elapsedRealtime().compareTo(0L)
  ).intern(),
  var apiAuthPath: String = decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 11).intern(),
  val correlationId: String = generateCorrelationId(
    decodeChars(
      CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 89,
      4 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
      "",
      50 - AndroidCharacter.getMirror('0').code,
      true
    ).intern()
  ),
  val dfpSessionProvider: () -> String = { decodeChars(85, 9, "", 7, false).intern() },
  val cryptoClientId: String = decodeChars(
    85 - View.MeasureSpec.getMode(0),
    ExpandableListView.getPackedPositionType(0L) + 9,
    "",
    7 - ExpandableListView.getPackedPositionType(0L),
    false
  ).intern(),
  val contextPath: String? = null,
  val testHeaderInterceptor: (() -> Map<String, String>)? = null
) {
  

// Calls the provider on every read, so two reads can differ if the supplied provider is not
// constant; isDfpSessionIdNotDefined triggers another call.
val dfpSessionId: String
    get() = dfpSessionProvider()

  // Returns null when externalAppId matches the sentinel checked by isExternalAppIdNotDefined,
  // otherwise the stored externalAppId.
  val appId: String?
    get() {
    if (isExternalAppIdNotDefined) {
      return null
    }
    return externalAppId
  }

  // The sentinel arguments reduce to 85, 9, "", 7, false: argb(0,0,0,0) is 0,
  // currentThreadTimeMillis is never below -1 so compareTo gives 1, and indexOf("", "", 0) is 0.
  // These match the default dfpSessionProvider's arguments.
  val isDfpSessionIdNotDefined: Boolean
    get() {
    return dfpSessionId == decodeChars(
      Color.argb(0, 0, 0, 0) + 85,
      10 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
      "",
      7 - TextUtils.indexOf("", "", 0),
      false
    ).intern()
  }

  // For timeouts under 65536 ms the shifts give 0, so the arguments reduce to 85, 9, "", 7, false.
  // These are the same arguments the externalAppId default reduces to, since red(0) and
  // resolveSize(0, 0) are 0.
  val isExternalAppIdNotDefined: Boolean
    get() {
    return externalAppId == decodeChars(
      85 - View.MeasureSpec.getSize(0),
      9 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
      "",
      7 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
      false
    ).intern()
  }

  // Private, so these helpers are reachable only from this class's defaults and getters.
  private companion object {
    // Byte steps used to rebuild the names of reflectively resolved methods.
    private val nameTable: ByteArray? = byteArrayOf()

    // Second argument passed to the per-character transform.
    private const val CHAR_KEY = -1325317141

    // Round keys for the block decoder, transformed before each use.
    private val keyTable: IntArray? = intArrayOf()

    // Shifts each character, runs it through a resolved transform, then optionally rotates and reverses the result.
    private fun decodeChars(shift: Int, length: Int, data: String?, rotation: Int, reverse: Boolean): String {
      // A null data gives a null source, and the first loop step then throws at the !!
      // dereference.
      val source = data?.toCharArray()
      // The loop never increments state.index itself. The second reflected call must advance it,
      // or the while loop does not end.
      val state = DecodeState()
      // Declared var because the reverse step swaps in a new array.
      var result = CharArray(length)
      state.index = 0
      while (state.index < length) {
        val index = state.index
        state.currentChar = source!![index]
        // The shift is added to the character code and cut to 16 bits. For example, shift 85 with
        // code 65 gives 150.
        val shifted = (shift + state.currentChar.code).toChar()
        result[index] = shifted
        val cache = ReflectiveResourceLoader.methodCache
        try {
          // On a miss, the class and method are resolved and stored, and later calls reuse the
          // cached Method. The cache is shared through ReflectiveResourceLoader, so each key must
          // map to one method only.
          var method = cache[938603976]
          if (method == null) {
            val owner = ReflectiveResourceLoader.loadClass(
              Color.blue(0) + 1125,
              Color.green(0).toChar(),
              (ViewConfiguration.getScrollDefaultDelay() shr 16) + 47
            ) as Class<*>
            method = owner.getMethod(
              decodeMethodName(0, 0, 0),
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType
            )
            cache[938603976] = method
          }
          // Invoked statically with a null receiver. A return value that is not a Char fails the
          // cast.
          result[index] = (method as Method).invoke(null, shifted.code, CHAR_KEY) as Char
        } catch (e: Throwable) {
          // Reflection wraps a thrown exception in InvocationTargetException, so rethrowing the
          // cause surfaces the real failure. Failures without a cause are rethrown as they are.
          throw e.cause ?: e
        }
        // Advances the state to the next character.
        try {
          var method = cache[1646242369]
          if (method == null) {
            val owner = ReflectiveResourceLoader.loadClass(
              741 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
              KeyEvent.getDeadChar(0, 0).toChar(),
              ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 53
            ) as Class<*>
            method = owner.getMethod(decodeMethodName(3, 0, 0), Any::class.java, Any::class.java)
            cache[1646242369] = method
          }
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Rotates left by rotation. For "abcde" with rotation 2, copy[0..1] goes to result[3..4] and
      // copy[2..4] to result[0..2], giving "cdeab". A rotation above length makes the count
      // negative and arraycopy throws.
      if (rotation > 0) {
        state.offset = rotation
        // A separate copy is needed because the source and target ranges lie in the same array.
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - state.offset, state.offset)
        System.arraycopy(copy, state.offset, result, 0, length - state.offset)
      }
      // Steps through the indices with the same cached advance method (key 1646242369) as the
      // first loop, so state.index is reset to 0 first.
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          val index = state.index
          reversed[index] = result[length - index - 1]
          try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[1646242369]
            if (method == null) {
              val owner = ReflectiveResourceLoader.loadClass(
                TextUtils.indexOf("", "") + 742,
                (ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1).toChar(),
                TypedValue.complexToFloat(0).compareTo(0.0f) + 54
              ) as Class<*>
              method = owner.getMethod(decodeMethodName(3, 0, 0), Any::class.java, Any::class.java)
              cache[1646242369] = method
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        result = reversed
      }
      return String(result)
    }

    // Decodes pairs of ints as 64-bit blocks with a 16-round Feistel network.
    private fun decodeBlocks(data: IntArray, length: Int): String {
      // Holds left, right and index. A reflected call at the end of each block moves index
      // forward.
      val cipher = BlockCipher()
      val block = CharArray(4)
      // Each int yields two chars, and the final String keeps only the first length chars, so
      // length must not exceed data.size * 2.
      val result = CharArray(data.size * 2)
      // Each keyTable entry passes through a reflected one-int method. Below, only the size of
      // keys is read, to size roundKeys.
      var keys = keyTable
      if (keys != null) {
        val transformed = IntArray(keys.size)
        for (i in keys.indices) {
          try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[838880005]
            if (method == null) {
              val owner = ReflectiveResourceLoader.loadClass(
                1781 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                View.MeasureSpec.getSize(0) + 48
              ) as Class<*>
              method = owner.getMethod(decodeMethodName(53, 0, 0), Int::class.javaPrimitiveType)
              cache[838880005] = method
            }
            transformed[i] = (method as Method).invoke(null, keys[i]) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        keys = transformed
      }
      // A null keyTable leaves keys null, and the !! throws here.
      val roundKeys = IntArray(keys!!.size)
      var sourceKeys = keyTable
      if (sourceKeys != null) {
        val transformed = IntArray(sourceKeys.size)
        for (i in sourceKeys.indices) {
          try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[838880005]
            if (method == null) {
              val owner = ReflectiveResourceLoader.loadClass(
                1781 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                TextUtils.indexOf("", "", 0).toChar(),
                49 - SystemClock.elapsedRealtime().compareTo(0L)
              ) as Class<*>
              method = owner.getMethod(decodeMethodName(53, 0, 0), Int::class.javaPrimitiveType)
              cache[838880005] = method
            }
            transformed[i] = (method as Method).invoke(null, sourceKeys[i]) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        sourceKeys = transformed
      }
      // roundKeys takes the transformed keyTable values. The rounds read indices 0 to 17, so
      // keyTable needs at least 18 entries.
      System.arraycopy(sourceKeys, 0, roundKeys, 0, roundKeys.size)
      cipher.index = 0
      // Reads data[position + 1], so data.size must be even. Each block writes result[index*2]
      // through result[index*2+3], so the advance must move index by 2 to keep blocks from
      // overlapping.
      while (cipher.index < data.size) {
        var position = cipher.index
        val word = data[position]
        // Splitting into high and low 16-bit chars and recombining at the next steps leaves left
        // equal to data[i] and right equal to data[i+1].
        block[0] = (word shr 16).toChar()
        block[1] = word.toChar()
        block[2] = (data[position + 1] shr 16).toChar()
        position++
        block[3] = data[position].toChar()
        cipher.left = (block[0].code shl 16) + block[1].code
        cipher.right = (block[2].code shl 16) + block[3].code
        // permuteKeys runs before and after each block, so roundKeys carries changed state from
        // one block into the next and the call order matters.
        BlockCipher.permuteKeys(roundKeys)
        for (round in 0 until 16) {
          // One Feistel round: key the left half, mix it, combine it through the reflected
          // four-argument method, then shift the halves.
          cipher.left = cipher.left xor roundKeys[round]
          val mixed = BlockCipher.round(cipher.left)
          val next: Int
          try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[35675064]
            if (method == null) {
              val owner = ReflectiveResourceLoader.loadClass(
                1548 - TextUtils.getOffsetBefore("", 0),
                (1898 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                (ViewConfiguration.getTapTimeout() shr 16) + 46
              ) as Class<*>
              method = owner.getMethod(
                decodeMethodName(50, 0, 0),
                Any::class.java,
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java
              )
              cache[35675064] = method
            }
            next = (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          cipher.left = cipher.right
          cipher.right = next
        }
        val left = cipher.left
        val right = cipher.right
        // After 16 rounds the halves swap and are whitened with keys 16 and 17.
        val newRight = left xor roundKeys[16]
        cipher.right = newRight
        val newLeft = right xor roundKeys[17]
        cipher.left = newLeft
        // Uses ushr so the high half is taken without sign extension.
        block[0] = (newLeft ushr 16).toChar()
        block[1] = newLeft.toChar()
        block[2] = (newRight ushr 16).toChar()
        block[3] = newRight.toChar()
        BlockCipher.permuteKeys(roundKeys)
        val index = cipher.index
        result[index * 2] = block[0]
        result[index * 2 + 1] = block[1]
        result[index * 2 + 2] = block[2]
        result[index * 2 + 3] = block[3]
        // Advances the cipher to the next block.
        try {
          val cache = ReflectiveResourceLoader.methodCache
          var method = cache[1973532041]
          if (method == null) {
            method = (ReflectiveResourceLoader.loadClass(
              2250 - TextUtils.lastIndexOf("", '0', 0),
              (Process.myTid() shr 22).toChar(),
              46 - TextUtils.getOffsetBefore("", 0)
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            cache[1973532041] = method
          }
          (method as Method).invoke(null, cipher, cipher)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Drops the chars past length.
      return String(result, 0, length)
    }

    // Rebuilds a method name byte by byte from the name table.
    private fun decodeMethodName(base: Int, offset: Int, size: Int): String {
      // Builds the name as running byte sums. The first byte is base + 67, and each later byte
      // adds the next nameTable entry.
      val table = nameTable
      var value = base + 67
      var position = 4 - offset * 2
      // With size 0 the length is 1, so the loop writes the single byte base + 67 and returns
      // before reading the table.
      val length = 1 - size * 4
      val bytes = ByteArray(length)
      val last = length - 1
      // Without a table, the starting value and position come from the position and last index
      // instead.
      if (table == null) {
        value = position + last
        position++
      }
      var index = 0
      while (true) {
        bytes[index] = value.toByte()
        if (index == last) {
          // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars as bytes.
          return String(bytes, Charsets.ISO_8859_1)
        }
        index++
        value += table!![position]
        position++
      }
    }
  }
}
