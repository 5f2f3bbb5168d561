/*
 * Hands out secure and non-secure StorageInterface instances for a file, building the default file
 * names at runtime instead of keeping them as literals. Each name comes from decodeString, which
 * resolves helper methods by reflection through ReflectiveResourceLoader, caches them in its
 * methodCache, and rebuilds the text from character pairs, a substitution table and a final XOR.
 * The singleton keeps shared counter state: each getter and default-name function steps slotIndex
 * or slotOffset modulo 128, starting from the value init sets. Default arguments are evaluated
 * before a getter's body, so a default-name call moves the counters before the getter reads them.
 */
package com.pelvinex.mobileFoundation.storage

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.storage.NonSecureStorage
import com.pelvinex.mobileEnablement.displayCard.storage.SecureStorage
import java.lang.reflect.Method

/**
 * Provides the StorageInterface implementations used by the library.
 */
object StorageProvider {

	/**
	 * Read by decodeName as the increments of its running byte value; init sets it to an empty
	 * array.
	 */
	@JvmField
	var encodedBytes: ByteArray? = null

	@JvmField
	var byteSeed: Int = 0

	/**
	 * Substitution table for decodeString; when non-null, each entry is first mapped through a
	 * reflectively loaded method before use.
	 */
	private var charTable: CharArray? = null
	/**
	 * Mapped through the same method as the table entries; the char code of the result becomes the
	 * table width in decodeString.
	 */
	private var keyChar: Char = 0.toChar()

	// Counters updated along the decoding and storage calls.
	private var rotateBase: Int = 0
	private var rotateIndex: Int = 0

	private var slotOffset: Int = 0
	private var slotIndex: Int = 0

	/**
	 * Runs once, on first access to the object, and leaves slotIndex at (0 + 119) % 128 = 119, the
	 * value the first getter or default-name call starts from.
	 */
	init {
		initEncodedBytes()
		rotateBase = 0
		rotateIndex = 1
		slotOffset = 0
		slotIndex = 1
		initTables()
		slotIndex = (slotOffset + 119) % 128
	}

    /**
     * Get an instance of a class which implements the StorageInterface for secure storage in the given file.
     */
    fun getSecureStorage(context: Context, fileName: String = defaultSecureFileName()): StorageInterface {
        val storage = SecureStorage(context, null, fileName)
        // Without a default-name call first, slotIndex 119 gives counter 128, so slotOffset
        // becomes 0 and the even branch returns the storage; with the default name, slotIndex is
        // already 117 and counter is 126.
        val counter = slotIndex + 9
        slotOffset = counter % 128
        if (counter % 2 == 0) {
            return storage
        }
        throw NullPointerException()
    }

    /**
     * Get an instance of a class which implements the StorageInterface for non-secure storage in the given file.
     */
    fun getNonSecureStorage(context: Context, fileName: String = defaultNonSecureFileName()): StorageInterface {
        val storage = NonSecureStorage(context, fileName)
        // defaultNonSecureFileName leaves slotIndex at 119, so counter is 148, slotOffset becomes
        // 148 % 128 = 20 and the even branch returns the storage.
        val counter = slotIndex + 29
        slotOffset = counter % 128
        if (counter % 2 == 0) {
            return storage
        }
        throw NullPointerException()
    }

	private fun defaultSecureFileName(): String {
		// Traced from slotIndex 119: counter is 162 % 128 = 34, next is 117, slotIndex becomes 117
		// and, since 117 is odd, the else branch runs.
		val counter = (slotIndex + 43) % 128
		slotOffset = counter
		val next = counter + 83
		slotIndex = next % 128
		val out = arrayOfNulls<Any>(1)
		if (next % 2 == 0) {
			decodeString(4 % ImageFormat.getBitsPerPixel(1), (118 - TextUtils.getOffsetBefore("", 1)).toByte(), "", out)
		} else {
			decodeString(5 - ImageFormat.getBitsPerPixel(0), (TextUtils.getOffsetBefore("", 0) + 70).toByte(), "", out)
		}
		// decodeString puts a String into out[0] whenever it returns, so the cast reads the
		// decoded name; intern returns the pooled instance of it.
		return (out[0] as String).intern()
	}

	private fun defaultNonSecureFileName(): String {
		val current = slotIndex
		// This value is overwritten two lines down, and slotIndex is never changed here, so
		// repeated calls see the same parity. From 119, next is 206, slotOffset ends at 78 and the
		// else branch runs because 206 is even.
		slotOffset = (current + 119) % 128
		val next = current + 87
		slotOffset = next % 128
		val out = arrayOfNulls<Any>(1)
		if (next % 2 != 0) {
			decodeString(125 % View.combineMeasuredStates(1, 0), (121 - View.MeasureSpec.getSize(0)).toByte(), "", out)
		} else {
			decodeString(View.combineMeasuredStates(0, 0) + 10, (8 - View.MeasureSpec.getSize(0)).toByte(), "", out)
		}
		return (out[0] as String).intern()
	}

	private fun initTables() {
		charTable = CharArray(0)
		keyChar = '\u8d8b'
	}

	private fun initEncodedBytes() {
		encodedBytes = ByteArray(0)
		byteSeed = 178
	}

	/**
	 * Builds a method name from [encodedBytes]; each byte becomes a char with a zero high byte.
	 */
	private fun decodeName(offset: Int, seed: Short, length: Byte, out: Array<Any?>) {
		val source = encodedBytes
		// Bytes form a running sum: the first is 116 - seed and each later one adds the next byte
		// of source, read from offset * 4 + 4. Size is length * 4 + 1, and every call here passes
		// length 0, so the loop stores the first value and returns before it reads source.
		var current = 116 - seed
		var position = offset * 4 + 4
		val size = length * 4 + 1
		val bytes = ByteArray(size)
		val last = size - 1
		var index: Int
		// With no source the starting value becomes position + last instead of 116 - seed.
		if (source == null) {
			val start = position
			position++
			current = start + last
			index = 0
		} else {
			index = 0
		}
		while (true) {
			bytes[index] = current.toByte()
			if (index == last) {
				// The mask widens each byte without sign extension, so every char lies in 0..255.
				out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
				return
			}
			index++
			val step = source!![position]
			position++
			current += step
		}
	}

	/**
	 * Decodes an obfuscated string pairwise through the substitution table [charTable], whose width
	 * is derived from [keyChar]; the result is stored in out[0].
	 */
	private fun decodeString(length: Int, shift: Byte, encoded: String?, out: Array<Any?>) {
		// Works in three stages: map the table and key through a helper, decode the input two
		// chars at a time, then XOR every char.
		rotateIndex = (rotateBase + 73) % 128
		val source = encoded?.toCharArray()
		val state = DecodeState3()
		var table = charTable
		if (table != null) {
			rotateIndex = (rotateBase + 25) % 128
			val tableSize = table.size
			val decodedTable = CharArray(tableSize)
			var position = 0
			while (position < tableSize) {
				val tableChar = table[position]
				val decodedChar = try {
					val args = arrayOf<Any?>(tableChar.code)
					val cache = ReflectiveResourceLoader.methodCache
					// On a cache miss the class is loaded, its method name built by decodeName and
					// the Method stored under this key. The key lookup below uses the same key, so
					// whichever runs first fills the cache for both.
					var method = cache[1723265026]
					if (method == null) {
						val loadedClass = ReflectiveResourceLoader.loadClass(
							333 - ImageFormat.getBitsPerPixel(0),
							((ViewConfiguration.getLongPressTimeout() shr 16) + 4067).toChar(),
							54 - KeyEvent.getDeadChar(0, 0)
						) as Class<*>
						val nameOffset: Byte = 0
						val nameSeed = (nameOffset + 3).toByte()
						val nameOut = arrayOfNulls<Any>(1)
						decodeName(nameOffset.toInt(), nameSeed.toShort(), (nameSeed - 3).toByte(), nameOut)
						method = loadedClass.getMethod(nameOut[0] as String, Int::class.java)
						cache[1723265026] = method
					}
					(method as Method).invoke(null, *args) as Char
				} catch (e: Throwable) {
					// Unwraps the reflective wrapper so callers see the invoked method's own
					// exception; a throwable without a cause is rethrown as is.
					throw e.cause ?: e
				}
				decodedTable[position] = decodedChar
				position++
			}
			table = decodedTable
		}

		val key = keyChar
		val keyValue = try {
			val args = arrayOf<Any?>(key.code)
			val cache = ReflectiveResourceLoader.methodCache
			var method = cache[1723265026]
			if (method == null) {
				val elapsedRealtime = SystemClock.elapsedRealtime()
				val loadedClass = ReflectiveResourceLoader.loadClass(
					(if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 333,
					(View.MeasureSpec.getSize(0) + 4067).toChar(),
					View.MeasureSpec.getSize(0) + 54
				) as Class<*>
				val nameOffset: Byte = 0
				val nameSeed = (nameOffset + 3).toByte()
				val nameOut = arrayOfNulls<Any>(1)
				decodeName(nameOffset.toInt(), nameSeed.toShort(), (nameSeed - 3).toByte(), nameOut)
				method = loadedClass.getMethod(nameOut[0] as String, Int::class.java)
				cache[1723265026] = method
			}
			(method as Method).invoke(null, *args) as Char
		} catch (e: Throwable) {
			throw e.cause ?: e
		}
		// Row-major width of the table: a cell at row r and column c sits at r * tableWidth + c.
		val tableWidth = keyValue.code

		val decoded = CharArray(length)
		val pairLength: Int
		// For an odd length the last char is decoded alone by subtracting shift, and only the
		// first length - 1 chars go through the pair stage.
		if (length % 2 != 0) {
			rotateIndex = (rotateBase + 1) % 128
			pairLength = length - 1
			decoded[pairLength] = (source!![pairLength].code - shift).toChar()
		} else {
			pairLength = length
		}
		if (pairLength > 1) {
			state.index = 0
			while (true) {
				val index = state.index
				if (index >= pairLength) {
					break
				}
				val first = source!![index]
				state.first = first
				val second = source[index + 1]
				state.second = second
				// A pair of identical chars is just shifted by subtracting shift from both;
				// differing pairs go through the table.
				if (first != second) {
					val mappedColumn = try {
						val args = arrayOf<Any?>(
							state, state, tableWidth, state, state, tableWidth,
							state, state, tableWidth, state, state, tableWidth, state
						)
						val cache = ReflectiveResourceLoader.methodCache
						var method = cache[-1071501503]
						if (method == null) {
							val loadedClass = ReflectiveResourceLoader.loadClass(
								441 - Drawable.resolveOpacity(0, 0),
								(2027 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
								54 - View.combineMeasuredStates(0, 0)
							) as Class<*>
							val nameOffset: Byte = 0
							val nameSeed = (nameOffset + 2).toByte()
							val nameOut = arrayOfNulls<Any>(1)
							decodeName(nameOffset.toInt(), nameSeed.toShort(), (nameSeed - 2).toByte(), nameOut)
							val parameterTypes = arrayOf<Class<*>>(
								Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java,
								Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java,
								Any::class.java, Int::class.java, Any::class.java
							)
							method = loadedClass.getMethod(nameOut[0] as String, *parameterTypes)
							cache[-1071501503] = method
						}
						(method as Method).invoke(null, *args) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					val secondColumn = state.secondColumn
					// When the helper's column equals state.secondColumn, the first position comes
					// from a second helper and the second from the state's own row and column.
					if (mappedColumn == secondColumn) {
						rotateIndex = (rotateBase + 35) % 128
						val firstPosition = try {
							val args = arrayOf<Any?>(
								state, state, tableWidth, tableWidth, state, state,
								tableWidth, tableWidth, state, tableWidth, state
							)
							val cache = ReflectiveResourceLoader.methodCache
							var method = cache[350750103]
							if (method == null) {
								val maxVolume = AudioTrack.getMaxVolume()
								val classId = 985 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
								val classKey = (57993 - View.combineMeasuredStates(0, 0)).toChar()
								val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
								val loadedClass = ReflectiveResourceLoader.loadClass(
									classId,
									classKey,
									48 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
								) as Class<*>
								val nameOffset: Byte = 0
								val nameSeed = nameOffset
								val nameOut = arrayOfNulls<Any>(1)
								decodeName(nameOffset.toInt(), nameSeed.toShort(), nameSeed, nameOut)
								val parameterTypes = arrayOf<Class<*>>(
									Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
									Any::class.java, Int::class.java, Int::class.java, Any::class.java, Int::class.java,
									Any::class.java
								)
								method = loadedClass.getMethod(nameOut[0] as String, *parameterTypes)
								cache[350750103] = method
							}
							(method as Method).invoke(null, *args) as Int
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
						val secondPosition = state.secondRow * tableWidth + state.secondColumn
						val target = state.index
						decoded[target] = table!![firstPosition]
						decoded[target + 1] = table[secondPosition]
					} else {
						val firstRow = state.firstRow
						val secondRow = state.secondRow
						// Same row: both columns move one place left with wrap-around; with width
						// 5, column 0 becomes 4 and column 3 becomes 2.
						if (firstRow == secondRow) {
							rotateIndex = (rotateBase + 125) % 128
							state.firstColumn = (state.firstColumn + tableWidth - 1) % tableWidth
							val firstColumn = state.firstColumn
							state.secondColumn = (secondColumn + tableWidth - 1) % tableWidth
							val shiftedSecondColumn = state.secondColumn
							val target = state.index
							decoded[target] = table!![firstRow * tableWidth + firstColumn]
							decoded[target + 1] = table[secondRow * tableWidth + shiftedSecondColumn]
						} else {
							// Different rows: the columns swap; with width 5, rows 1 and 2 and
							// columns 0 and 3 read table[1 * 5 + 3] = table[8] and table[2 * 5 +
							// 0] = table[10].
							val secondPosition = secondRow * tableWidth + state.firstColumn
							val target = state.index
							decoded[target] = table!![firstRow * tableWidth + secondColumn]
							decoded[target + 1] = table[secondPosition]
						}
					}
				} else {
					rotateIndex = (rotateBase + 69) % 128
					decoded[index] = (first.code - shift).toChar()
					decoded[index + 1] = (second.code - shift).toChar()
				}
				// Advances by one pair; the loop ends once index reaches pairLength.
				state.index += 2
			}
		}

		// Runs after the pair stage on every char, including an odd trailing one.
		for (position in 0 until length) {
			decoded[position] = (decoded[position].code xor 0x359a).toChar()
		}
		out[0] = String(decoded)
	}
}
