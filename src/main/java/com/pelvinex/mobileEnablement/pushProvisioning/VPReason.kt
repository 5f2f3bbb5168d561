/*
 * VPReason wraps one reason string and makes it Parcelable: writeToParcel writes it with
 * writeString, and the nested Creator reads it back. Most members also advance two counters, Mean
 * and serialVersionUID. These live in the companion object, so all instances share them, and each
 * is reduced modulo 128 after an addition. The companion's init fills the getMin table and ceil
 * before CREATOR is assigned. toString depends on that table: getThat builds a prefix from it
 * through reflectively looked-up methods, then the reason and a closing parenthesis are appended.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.codec.CounterHolder
import java.lang.reflect.Method

/**
 * The reason is fixed at construction; copy builds a new instance instead of changing this one.
 */
class VPReason(private val reason: String) : Parcelable {

	fun getReason(): String {
		// Counter steps use the shared companion fields, so calls on any instance move the same
		// values; for example, serialVersionUID 1 gives i = 122, which is even, so Mean becomes
		// 122 and the reason is returned.
		val i = serialVersionUID + 121
		Mean = i % 128
		if (i % 2 == 0) {
			return reason
		}
		throw NullPointerException()
	}

	operator fun component1(): String {
		val i = Mean + 111
		serialVersionUID = i % 128
		if (i % 2 != 0) {
			return reason
		}
		throw NullPointerException()
	}

	fun copy(reason: String = this.reason): VPReason {
		val copied = VPReason(reason)
		val i = Mean + 17
		serialVersionUID = i % 128
		if (i % 2 != 0) {
			return copied
		}
		throw ArithmeticException("/ by zero")
	}

	override fun describeContents(): Int {
		// The result depends only on the parity of i: serialVersionUID 1 gives i = 78, so 0 is
		// returned, Mean becomes 78 and serialVersionUID becomes (78 + 53) % 128 = 3.
		val i = serialVersionUID + 77
		var next = i % 128
		Mean = next
		val result = if (i % 2 != 0) 1 else 0
		next += 53
		serialVersionUID = next % 128
		return result
	}

	override fun equals(other: Any?): Boolean {
		// For two VPReason instances, equality depends on the reason string alone, which matches
		// hashCode hashing that same string.
		if (this === other) {
			return true
		}
		if (other !is VPReason) {
			val i = Mean + 51
			var next = i % 128
			serialVersionUID = next
			// true when the counter is even
			val result = i % 2 == 0
			next += 107
			Mean = next % 128
			if (next % 2 != 0) {
				throw ArithmeticException("/ by zero")
			}
			return result
		}
		if (reason != other.reason) {
			val i = Mean + 31
			serialVersionUID = i % 128
			return false
		}
		return true
	}

	override fun hashCode(): Int {
		val i = Mean + 87
		serialVersionUID = i % 128
		if (i % 2 != 0) {
			return reason.hashCode()
		}
		reason.hashCode()
		throw NullPointerException()
	}

	override fun toString(): String {
		// offset, key and length come from platform calls and go to getThat, which writes its
		// decoded text into out[0].
		val offset = KeyEvent.getDeadChar(0, 0)
		val key = (Process.getGidForName("") + 1).toChar()
		val length = 16 - View.resolveSizeAndState(0, 0, 0)
		val out = arrayOfNulls<Any>(1)
		getThat(offset, key, length, out)
		val text = (out[0] as String).intern() + reason + ")"
		val i = Mean + 9
		serialVersionUID = i % 128
		if (i % 2 == 0) {
			throw ArithmeticException("/ by zero")
		}
		return text
	}

	override fun writeToParcel(
		parcel: Parcel,
		flags: Int
	) {
		val i = serialVersionUID + 45
		Mean = i % 128
		// Only the reason is written, so createFromParcel must read exactly one string back.
		parcel.writeString(reason)
		val i2 = serialVersionUID + 101
		Mean = i2 % 128
	}

	class Creator : Parcelable.Creator<VPReason> {
		override fun createFromParcel(parcel: Parcel): VPReason {
			// The non-null assertion makes a null string in the parcel throw here instead of
			// producing a VPReason holding null.
			return VPReason(parcel.readString()!!)
		}

		override fun newArray(i: Int): Array<VPReason?> {
			return arrayOfNulls(i)
		}
	}

	companion object {
		/**
		 * decodeState and decodeStateNext are counters touched only by getThat, while ceil and
		 * getMin are the seed and table it reads.
		 */
		private var decodeState = 0
		private var decodeStateNext = 1
		private var ceil = 0L
		/**
		 * Because getMin is lateinit, any getThat call before initKeys runs would throw
		 * UninitializedPropertyAccessException.
		 */
		private lateinit var getMin: CharArray
		private var Mean = 0
		private var serialVersionUID = 1

		@JvmField
		val CREATOR: Parcelable.Creator<VPReason>

		init {
			// initKeys runs before CREATOR is set, so the table and seed are ready before any
			// toString reaches getThat.
			initKeys()
			CREATOR = Creator()
			val i = Mean + 31
			serialVersionUID = i % 128
			if (i % 2 == 0) {
				throw NullPointerException()
			}
		}

		private fun initKeys() {
			getMin = charArrayOf(
				'\ue47b', '\u54b5', '\u85ef', '\uf610', '\u276c', '\u97b6', '\uc0f2', '\u313b', '\u6245',
				'\ud357', '\u0398', '\u7cd4', '\uad3e', '\u1e6a', '\u4eb3', '\ubfa8'
			)
			ceil = 149454272101307621L
		}

		// Decodes a string from the key table through reflectively loaded helpers
		private fun getThat(
			offset: Int,
			key: Char,
			length: Int,
			out: Array<Any?>
		) {
			// holder.index is the loop cursor, and only the reflectively invoked method i moves
			// it, so both loops end only if that call advances index.
			val holder = CounterHolder()
			val values = LongArray(length)
			holder.index = 0
			val i2 = decodeState + 33
			decodeStateNext = i2 % 128
			// In the first pass, the table char at offset + position goes through g, then h
			// combines that result with the position, the ceil seed and key.
			while (holder.index < length) {
				val position = holder.index
				val symbol = getMin[offset + position]
				val cache = DynamicClasses.methodCache
				val mixed = try {
					// Each Method is resolved once and stored in methodCache under a fixed int
					// key, so later iterations and calls reuse it.
					var method = cache[-1904944022]
					if (method == null) {
						val uptimeMillis = SystemClock.uptimeMillis()
						val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
						method = (DynamicClasses.load(
							(if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1,
							(11827 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)).toChar(),
							TextUtils.lastIndexOf("", '0', 0) + 50
						) as Class<*>).getMethod("g", Int::class.javaPrimitiveType)
						cache[-1904944022] = method
					}
					(method as Method).invoke(null, symbol.code) as Long
				} catch (t: Throwable) {
					// Reflection wraps errors from the invoked method, so the cause is rethrown to
					// surface the real exception.
					throw t.cause ?: t
				}
				val index = holder.index.toLong()
				val seed = ceil
				val rotated = try {
					var method = cache[1526592957]
					if (method == null) {
						val owner = DynamicClasses.load(
							ViewConfiguration.getDoubleTapTimeout() shr 16,
							(11827 - ExpandableListView.getPackedPositionType(0L)).toChar(),
							(ViewConfiguration.getDoubleTapTimeout() shr 16) + 49
						) as Class<*>
						val longType = Long::class.javaPrimitiveType
						method = owner.getMethod("h", longType, longType, longType, Int::class.javaPrimitiveType)
						cache[1526592957] = method
					}
					(method as Method).invoke(null, mixed, index, seed, key.code) as Long
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
				values[position] = rotated
				try {
					var method = cache[-1977819971]
					if (method == null) {
						method = (DynamicClasses.load(
							AndroidCharacter.getMirror('0').code - 48,
							(11827 - TextUtils.indexOf("", "")).toChar(),
							49 - View.MeasureSpec.getMode(0)
						) as Class<*>).getMethod("i", Any::class.java, Any::class.java)
						cache[-1977819971] = method
					}
					(method as Method).invoke(null, holder, holder)
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}
			val chars = CharArray(length)
			holder.index = 0
			val i4 = decodeState + 9
			decodeStateNext = i4 % 128
			// In the second pass, toInt().toChar() keeps only the low 16 bits of each long as one
			// char.
			while (holder.index < length) {
				val position = holder.index
				chars[position] = values[position].toInt().toChar()
				try {
					val cache = DynamicClasses.methodCache
					var method = cache[-1977819971]
					if (method == null) {
						val gid = -1 - Process.getGidForName("")
						val code = (Gravity.getAbsoluteGravity(0, 0) + 11827).toChar()
						val threadTime = SystemClock.currentThreadTimeMillis()
						method = (DynamicClasses.load(
							gid,
							code,
							50 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
						) as Class<*>).getMethod("i", Any::class.java, Any::class.java)
						cache[-1977819971] = method
					}
					(method as Method).invoke(null, holder, holder)
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}
			// The text is returned through out[0] rather than as a return value.
			out[0] = String(chars)
		}
	}
}
