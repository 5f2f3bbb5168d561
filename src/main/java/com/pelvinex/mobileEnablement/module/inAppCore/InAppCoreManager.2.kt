package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.decode.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InAppCoreManager {

    class KeepAliveLogger(
        private val tracker: InAppCoreModule,
        private val sessionId: Long
    ) {
        suspend fun runInScope(scope: CoroutineScope) {
            // Launch the async task
            scope.launch(block = DelayedLogTask(sessionId, tracker))
            val startOut = arrayOfNulls<Any>(1)
            decodeString(
                ExpandableListView.getPackedPositionChild(0L) + 58,
                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 81).toByte(),
                "",
                startOut
            )
            Logger.log((startOut[0] as String).intern() + System.currentTimeMillis())
            // Suspend without blocking for 7 min 20 s
            delay(440000L)
            val endOut = arrayOfNulls<Any>(1)
            decodeString(
                View.MeasureSpec.getMode(0) + 27,
                (42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
                "",
                endOut
            )
            Logger.log((endOut[0] as String).intern() + System.currentTimeMillis())
            tracker.release()
        }
    }

    companion object {
        @JvmField
        val DATA: ByteArray = byteArrayOf()
        @JvmField
        val KEY: Int = 139

        private var resolvedChars: CharArray = CharArray(0)

        private var shiftType: Char = '\u8d8e'

        @JvmStatic
        private fun decodeString(
            mode: Int,
            cfg: Byte,
            encoded: String?,
            out: Array<Any?>
        ) {
            val input = encoded?.toCharArray()
            val local7 = DecodeState3()
            val cache = ReflectiveResourceLoader.methodCache

            // Remap every character of the alphabet through the loaded method
            val source = resolvedChars
            val alphabet = CharArray(source.size)
            var idx = 0
            while (idx < source.size) {
                val ch = source[idx]
                val mapped = try {
                    var method = cache[1723265026]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectiveResourceLoader.decodeStringArray(
                            333 - TextUtils.indexOf("", '0'),
                            (4066 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 54
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 0, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[1723265026] = method
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                alphabet[idx] = mapped
                idx += 1
            }

            val gridSize = try {
                var method = cache[1723265026]
                if (method == null) {
                    val cls = ReflectiveResourceLoader.decodeStringArray(
                        334 - (KeyEvent.getMaxKeyCode() shr 16),
                        (4067 - TextUtils.getOffsetBefore("", 0)).toChar(),
                        54 - View.resolveSize(0, 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackBytes(0, 0, 0, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[1723265026] = method
                }
                ((method as Method).invoke(null, shiftType.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val result = CharArray(mode)
            var index = mode

            if (mode % 2 != 0) {
                index = mode - 1
                result[index] = (input!![index].code - cfg).toChar()
            }

            if (index > 1) {
                local7.pos = 0
                while (local7.pos < index) {
                    val first = input!![local7.pos]
                    local7.first = first
                    val second = input[local7.pos + 1]
                    local7.second = second

                    if (first == second) {
                        result[local7.pos] = (first.code - cfg).toChar()
                        result[local7.pos + 1] = (second.code - cfg).toChar()
                    } else {
                        val cond = try {
                            var method = cache[-1071501503]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.decodeStringArray(
                                    441 - View.MeasureSpec.getSize(0),
                                    (2027 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                    54 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                unpackBytes(0, 1, 0, nameOut)
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                cache[-1071501503] = method
                            }
                            (method as Method).invoke(
                                null,
                                local7, local7, gridSize,
                                local7, local7, gridSize,
                                local7, local7, gridSize,
                                local7, local7, gridSize,
                                local7
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        val rowB = local7.rowB
                        if (cond == rowB) {
                            val idxB = try {
                                var method = cache[350750103]
                                if (method == null) {
                                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                    val cls = ReflectiveResourceLoader.decodeStringArray(
                                        983 - android.os.Process.getGidForName(""),
                                        (57994 - (if (currentThreadTimeMillis < -1L) -1
                                        else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                        47 - Color.blue(0)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    unpackBytes(0, 3, 0, nameOut)
                                    val intType = Int::class.javaPrimitiveType
                                    method = cls.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    cache[350750103] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    local7, local7, gridSize, gridSize,
                                    local7, local7, gridSize, gridSize,
                                    local7, gridSize, local7
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val idxA = local7.colA * gridSize + local7.rowB
                            result[local7.pos] = alphabet[idxB]
                            result[local7.pos + 1] = alphabet[idxA]
                        } else {
                            val rowA = local7.rowA
                            val colA = local7.colA
                            if (rowA == colA) {
                                local7.colB = (local7.colB + gridSize - 1) % gridSize
                                local7.rowB = (rowB + gridSize - 1) % gridSize
                                result[local7.pos] = alphabet[rowA * gridSize + local7.colB]
                                result[local7.pos + 1] = alphabet[colA * gridSize + local7.rowB]
                            } else {
                                val col = colA * gridSize + local7.colB
                                result[local7.pos] = alphabet[rowA * gridSize + rowB]
                                result[local7.pos + 1] = alphabet[col]
                            }
                        }
                    }

                    // advance to the next pair
                    local7.pos += 2
                }
            }

            var i = 0
            while (i < result.size) {
                result[i] = (result[i].code xor 0x359A).toChar()
                i += 1
            }
            val built = String(result)
            out[0] = built
        }

        @JvmStatic
        private fun unpackBytes(
            length: Byte,
            offset: Short,
            padding: Short,
            out: Array<Any?>
        ) {
            var cur = offset + 113
            var dataIndex = 3 - padding * 2
            val targetLen = length * 4 + 1
            val result = ByteArray(targetLen)
            val lastIndex = targetLen - 1

            var i = 0
            while (true) {
                result[i] = cur.toByte()
                if (i == lastIndex) break
                i += 1
                dataIndex += 1
                cur -= DATA[dataIndex]
            }

            // Each byte becomes one character with a zero high byte
            val s = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
            out[0] = s
        }
    }
}
