/*
 * Encrypts and decrypts strings for a storage layer, keeping the working material in a private
 * SharedPreferences file. A random 256-bit symmetric key does the data encryption; it is stored
 * wrapped by the public half of a key pair held in a KeyStore, and is unwrapped with the private
 * half when it is loaded again. A single IV is generated once, saved next to the wrapped key and
 * reused for every call. Algorithm, provider, preference and alias names are produced at run time
 * by the two companion decoders, which call helpers found by reflection. Construction opens the
 * KeyStore first, then moves any legacy file contents into preferences.
 */
package com.pelvinex.mobileEnablement.displayCard.encryption

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.ClassResolver
import com.pelvinex.mobileFoundation.storage.EncryptionAdapter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Implements EncryptionAdapter: encrypt and decrypt are the only public entry points, and each one
 * fetches or creates the IV and the secret key lazily on first use.
 */
class KeystoreEncryptionAdapter(context: Context,sharePrefrencename:String) : EncryptionAdapter {
    var context: Context = context
    /**
     * Every persisted value (IV, wrapped key, migrated file contents) lives in this one
     * preferences file, opened with MODE_PRIVATE under the name given to the constructor.
     */
    private val preferences: SharedPreferences  =context.getSharedPreferences(sharePrefrencename,
        Context.MODE_PRIVATE)
    /**
     * Assigned only by initKeyStore during init, so every key method depends on construction
     * having finished; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var keyStore :KeyStore


    /**
     * Holds the shared decoding routines and the constants they read; these are process-wide, not
     * per instance.
     */
    companion object {

        /**
         * Byte table read by decodeName after its first byte; here it is empty, so decodeName only
         * succeeds when it never has to read from it.
         */
        @JvmField
        val nameTable: ByteArray? = ByteArray(0)
        const val seedValue = 170
        /**
         * Passed as the second argument to the reflected mixing call in decodeRotated, once for
         * each character.
         */
        @JvmStatic
        private var keyOffset = -1325317309
        @JvmStatic
        private var keyCharG = 0x527A.toChar()
        @JvmStatic
        private var keyCharH = 0xC62B.toChar()
        @JvmStatic
        private var keyCharI = 0xD0FF.toChar()
        @JvmStatic
        private var keyCharJ = 0x5F38.toChar()

        // Shifts every character, mixes it through a resolved helper, then rotates and optionally reverses the result.
        private fun decodeRotated(offset: Int, length: Int, encoded: String, rotation: Int, reverse: Boolean, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            // state carries the loop index and current character between this method and the
            // reflected helpers, which receive it as their arguments.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                state.current = chars[index]
                // Adds offset to the character code and narrows it to 16 bits with toChar, so the
                // sum wraps: offset 257 applied to code 10 gives the character with code 267.
                val shifted = (offset + state.current.code).toChar()
                result[index] = shifted
                val key = keyOffset
                val methodCache = ClassResolver.methodCache
                // The shifted code and keyOffset go to a static two-int method resolved by
                // reflection, and the char it returns becomes the output character.
                val mixed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = shifted.code
                    // Resolving the class and method name costs extra decoding, so the Method is
                    // cached under a fixed integer key in ClassResolver.methodCache and reused on
                    // every later character.
                    var method = methodCache[938603976]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ClassResolver.resolve(1124 - ExpandableListView.getPackedPositionChild(0L),
                            TextUtils.indexOf("", "", 0).toChar(),
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 47) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0x22, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        methodCache.put(938603976, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps whatever the target throws in InvocationTargetException;
                    // rethrowing the cause lets callers see the original exception type.
                    throw e.cause ?: e
                }
                // Replaces the shifted value stored just above, so only the mixed character is
                // kept.
                result[index] = mixed
                // The loop has no increment of its own; it ends only when this reflected call,
                // given state in both argument positions, moves state.index on to length.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = methodCache[1646242369]
                    if (method == null) {
                        val type = ClassResolver.resolve(742 - ExpandableListView.getPackedPositionType(0L),
                            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                            AndroidCharacter.getMirror('0').code + 6) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0x1f, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache.put(1646242369, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: the first rotation characters go to the end, so
            // "abcde" rotated by 2 becomes "cdeab". This needs 0 < rotation <= length or arraycopy
            // throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // The reversed copy is filled from the end of result, and the reflected call again
            // advances state.index, exactly as in the first loop.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    reversed[index] = result[length - index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val methodCache = ClassResolver.methodCache
                        var method = methodCache[1646242369]
                        if (method == null) {
                            val type = ClassResolver.resolve(Process.getGidForName("") + 743,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                KeyEvent.getModifierMetaStateMask().toByte() + 55) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0x1f, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache.put(1646242369, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // Results come back through out[0], the same one-slot array convention that every
            // caller and decodeName use.
            out[0] = String(result)
        }

        // Deciphers the characters in pairs over sixteen rounds and keeps the first length characters.
        private fun decodeBlocks(encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val cursor = Cursor2()
            // result is as long as the whole input, but only the first length characters are
            // returned at the end.
            val result = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            // Characters are taken two at a time and chars[index + 1] is read, so the input length
            // must be even or the last pair reads past the end.
            while (cursor.index < chars.size) {
                block[0] = chars[cursor.index]
                block[1] = chars[cursor.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds; it is an
                // Int, so it only changes the mixing through plain integer arithmetic.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Left-side term: (left + sum) xor ((left shl 4) + keyCharH masked and
                    // narrowed to 16 bits), handed on together with left ushr 5.
                    val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (keyCharH.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val keyJ = keyCharJ
                    val methodCache = ClassResolver.methodCache
                    // The reflected four-int helper merges the right character with the two
                    // left-side terms and keyCharJ, and its char result becomes the new right
                    // half.
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyJ.code
                        args[2] = shiftedLeft
                        args[1] = mixedLeft
                        args[0] = right.code
                        var method = methodCache[1877248522]
                        if (method == null) {
                            val type = ClassResolver.resolve(TextUtils.getOffsetAfter("", 0) + 1227,
                                (TextUtils.getTrimmedLength("") + 27469).toChar(),
                                44 - TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = type.getMethod(name[0] as String, intType, intType, intType, intType)
                            methodCache.put(1877248522, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Rounds alternate sides: the updated right half feeds the terms for a new
                    // left half, so each half is changed once per round using the other.
                    block[1] = newRight
                    val currentLeft = block[0]
                    // The same mixing with the roles swapped, using keyCharG instead of keyCharH
                    // and keyCharI for the helper.
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (keyCharG.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val keyI = keyCharI
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyI.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        var method = methodCache[1877248522]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val classId = 1227 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val classKey = (27469 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ClassResolver.resolve(classId, classKey,
                                45 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = type.getMethod(name[0] as String, intType, intType, intType, intType)
                            methodCache.put(1877248522, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // The decrement runs only after both halves are updated, so each round's two
                    // steps share one sum value.
                    sum -= 40503
                }
                val index = cursor.index
                // The finished pair goes back into the same two positions it was read from.
                result[index] = block[0]
                result[index + 1] = block[1]
                // The cursor is moved forward only by this reflected call; the while condition
                // relies on it stepping past the pair just written.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[280807649]
                    if (method == null) {
                        val type = ClassResolver.resolve(Color.rgb(0, 0, 0) + 16777657,
                            (2026 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            54 - View.combineMeasuredStates(0, 0)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 3, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache.put(280807649, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Truncates the padded output: with 16 input characters and length 15, the last
            // decoded character is dropped.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds a string of 1 - lengthSeed * 4 bytes starting from the value 101 - valueSeed;
         * each later byte subtracts the next nameTable entry from the running value, starting at
         * index 4 - offsetSeed * 4.
         */
        private fun decodeName(offsetSeed: Byte, valueSeed: Int, lengthSeed: Short, out: Array<Any?>) {
            val source = nameTable
            val size = 1 - lengthSeed * 4
            var value = 101 - valueSeed
            var sourceIndex = 3 - offsetSeed * 4
            val bytes = ByteArray(size)
            var position = -1
            val last = size - 1
            // If the table were null, value and position would be recomputed; any later step would
            // then fail on source!!.
            if (source == null) {
                value = -sourceIndex + last
                position = -1
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                sourceIndex++
                if (position == last) {
                    // This String constructor sets each char's high byte to 0, so every byte b
                    // becomes the char with code b and 0xff.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Reached only when more than one byte is needed, so single-byte calls never read
                // the table.
                value = -source!![sourceIndex] + value
            }
        }
    }

    /**
     * Order matters: the KeyStore must exist before any key method runs, and the migration check
     * then runs once per construction.
     */
    init {
        initKeyStore()

        // Migrate data from a file in the internal storage to the SharedPreferences.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val fileName = arrayOfNulls<Any>(1)
        decodeRotated(TextUtils.indexOf("", '0', 0) + 257, 26 - Color.red(0), "",
            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 17, true, fileName)
        // Migrates only when the file exists and is non-empty, per fileExists;
        // migrateFileToPreferences deletes the file afterwards, so later constructions skip this.
        if (fileExists((fileName[0] as String).intern())) {
            migrateFileToPreferences()
        }
    }

    /**
     * Creates the KeyStore of the decoded type; failures are rethrown as a plain Exception with a
     * decoded message, keeping the original as its cause.
     */
    private fun initKeyStore() {
        try {
            val storeType = arrayOfNulls<Any>(1)
            decodeBlocks("", (ViewConfiguration.getEdgeSlop() shr 16) + 15, storeType)
            keyStore = java.security.KeyStore.getInstance((storeType[0] as String).intern())
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            decodeBlocks("", TextUtils.indexOf("", '0', 0, 0) + 30, message)
            throw Exception((message[0] as String).intern(), e)
        }
    }

    /**
     * Returns null when no entry exists for alias; an entry that is not a PrivateKey makes the
     * cast throw ClassCastException.
     */
    private fun getPrivateKey(alias: String): PrivateKey? {
        // load(null) is called before each lookup so the store is initialised even if another
        // method hasn't loaded it yet.
        keyStore.load(null)
        val key = keyStore.getKey(alias, null) ?: return null
        return key as PrivateKey
    }

    /**
     * Creates the key pair only when the alias is missing or has no certificate, then always
     * returns the public key from that alias's certificate.
     */
    private fun getOrCreatePublicKey(alias: String): PublicKey {
        keyStore.load(null)
        // Generate the key pair
        if (!keyStore.containsAlias(alias) || keyStore.getCertificate(alias) == null) {
            // Generate a key pair for encryption
            val calendar = Calendar.getInstance()
            // The certificate validity runs from the moment of generation to fifty years later.
            val start = calendar.time
            calendar.add(Calendar.YEAR, 50)
            val end = calendar.time
            // The pair may be used both to encrypt (wrap) and to decrypt (unwrap), which is how
            // getOrCreateSecretKey and loadSecretKey use it.
            val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val subjectPrefix = arrayOfNulls<Any>(1)
            decodeRotated((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 231,
                3 - (ViewConfiguration.getTouchSlop() shr 8), "", TextUtils.getTrimmedLength("") + 1, true, subjectPrefix)
            // The subject is a decoded prefix followed by alias, so each alias gets its own
            // principal; the serial number is always 1.
            val certificateBuilder = builder
                .setCertificateSubject(X500Principal((subjectPrefix[0] as String).intern() + alias))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotBefore(start)
                .setCertificateNotAfter(end)

            val scrollFriction = ViewConfiguration.getScrollFriction()
            val firstDigest = arrayOfNulls<Any>(1)
            decodeRotated(224 - View.MeasureSpec.getMode(0),
                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 6, "",
                (ViewConfiguration.getScrollBarSize() shr 8) + 2, false, firstDigest)
            val firstDigestName = (firstDigest[0] as String).intern()
            val threadTime = SystemClock.currentThreadTimeMillis()
            val secondDigest = arrayOfNulls<Any>(1)
            decodeBlocks("", 8 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), secondDigest)
            // Two digest names are allowed, the first from decodeRotated and the second from
            // decodeBlocks, followed by a single permitted encryption padding.
            val digestBuilder = certificateBuilder.setDigests(*arrayOf(firstDigestName, (secondDigest[0] as String).intern()))

            val padding = arrayOfNulls<Any>(1)
            decodeBlocks("", TextUtils.indexOf("", '0') + 13, padding)
            val spec = digestBuilder
                .setEncryptionPaddings(*arrayOf((padding[0] as String).intern()))
                .build()

            val threadTime1 = SystemClock.currentThreadTimeMillis()
            val maxVolume = AudioTrack.getMaxVolume()
            val algorithm = arrayOfNulls<Any>(1)
            decodeRotated((if (threadTime1 < -1L) -1 else if (threadTime1 == -1L) 0 else 1) + 239,
                4 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), "",
                -MotionEvent.axisFromString(""), false, algorithm)
            val algorithmName = (algorithm[0] as String).intern()
            val elapsedCpuTime1 = Process.getElapsedCpuTime()
            val provider = arrayOfNulls<Any>(1)
            decodeBlocks("", (if (elapsedCpuTime1 < 0L) -1 else if (elapsedCpuTime1 == 0L) 0 else 1) + 14, provider)
            // Both the algorithm and the provider name are decoded; a name the platform doesn't
            // recognise throws NoSuchAlgorithmException or NoSuchProviderException here.
            val kpGenerator =
                java.security.KeyPairGenerator.getInstance(algorithmName, (provider[0] as String).intern())
            kpGenerator.initialize(spec)
            kpGenerator.generateKeyPair()
        }

        return keyStore.getCertificate(alias).publicKey
    }

    /**
     * Encrypts through a stream in a single write into memory.
     */
    private fun runCipher(cipher: Cipher, bytes: ByteArray): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, cipher)
        cipherOutputStream.write(bytes)
        // close() finishes the cipher and flushes its final output; returning without closing
        // would lose the last block.
        cipherOutputStream.close()

        return outputStream.toByteArray()
    }

    /**
     * Decrypts by reading the cipher stream in 256-byte chunks until it reports end of stream with
     * -1.
     */
    private fun drainCipher(cipher: Cipher, bytes: ByteArray): ByteArray {
        val inputStream = ByteArrayInputStream(bytes)
        val cipherInputStream = CipherInputStream(inputStream, cipher)
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(256)
        var read = cipherInputStream.read(buffer)
        while (read != -1) {
            outputStream.write(buffer, 0, read)
            read = cipherInputStream.read(buffer)
        }

        return outputStream.toByteArray()
    }

    /**
     * Wraps key material with the public key, using a decoded transformation and no explicit
     * parameters.
     */
    private fun encryptWithPublicKey(publicKey: PublicKey, bytes: ByteArray): ByteArray {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val transformation = arrayOfNulls<Any>(1)
        decodeRotated(-16776974 - Color.rgb(0, 0, 0),
            21 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1), "",
            TextUtils.lastIndexOf("", '0', 0, 0) + 14, true, transformation)
        val cipher = Cipher.getInstance((transformation[0] as String).intern())
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        return runCipher(cipher, bytes)
    }

    /**
     * Any InvalidKeyException, IOException or IllegalBlockSizeException comes back as null rather
     * than being thrown; other exceptions still propagate.
     */
    private fun decryptWithPrivateKey(privateKey: PrivateKey?, bytes: ByteArray): ByteArray? {
        val result: ByteArray?
        try {
            val uptimeMillis = SystemClock.uptimeMillis()
            val transformation = arrayOfNulls<Any>(1)
            decodeRotated((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 241,
                Color.rgb(0, 0, 0) + 16777236, "", TextUtils.indexOf("", '0') + 14, true, transformation)
            val cipher = Cipher.getInstance((transformation[0] as String).intern())
            cipher.init(Cipher.DECRYPT_MODE, privateKey)

            result = drainCipher(cipher, bytes)

        } catch (e: InvalidKeyException) {
            return null
        } catch (e: IOException) {
            return null
        } catch (e: IllegalBlockSizeException) {
            return null
        }

        return result
    }

    /**
     * Interned strings with equal content are one object, so every adapter in the process locks
     * the same monitor and only one of them creates the IV at a time.
     */
    private fun getOrCreateIv(): IvParameterSpec {
        val lockName = arrayOfNulls<Any>(1)
        decodeRotated(270 - (ViewConfiguration.getLongPressTimeout() shr 16),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4, "", 1 - Color.blue(0), true, lockName)
        synchronized((lockName[0] as String).intern()) {
            // Checking for a saved IV inside the lock keeps two callers from each generating and
            // saving a different IV.
            return loadIvSpec() ?: generateIv()
        }
    }

    /**
     * Returns null when nothing is stored, when the stored value is empty, or when it isn't valid
     * Base64; the caller then generates a new IV.
     */
    private fun loadIvSpec(): IvParameterSpec? {
        val threadTime = SystemClock.currentThreadTimeMillis()
        val ivName = arrayOfNulls<Any>(1)
        decodeBlocks("", (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 12, ivName)
        // This decoded preference name must match the one generateIv writes, or a saved IV would
        // never be found again.
        val sharedPrefString = preferences.getString((ivName[0] as String).intern(), "")
        if (sharedPrefString != null && sharedPrefString.isNotEmpty()) {
            var spec: IvParameterSpec? = null
            try {
                val savedIv = Base64.decode(sharedPrefString, Base64.DEFAULT)
                spec = IvParameterSpec(savedIv)
            } catch (e: IllegalArgumentException) {
                // Bad data in shared preferences so ignore.
            }
            return spec
        }
        return null
    }

    private fun generateIv(): IvParameterSpec {
        // getInstanceStrong can block or throw NoSuchAlgorithmException if no strong source is set
        // up on the device.
        val sr: SecureRandom = java.security.SecureRandom.getInstanceStrong()
        val transformation = arrayOfNulls<Any>(1)
        decodeBlocks("", (ViewConfiguration.getScrollBarSize() shr 8) + 17, transformation)
        // The IV length equals the block size of the decoded cipher, so it always fits that
        // cipher.
        val ivBytes = ByteArray(Cipher.getInstance((transformation[0] as String).intern()).blockSize)
        sr.nextBytes(ivBytes)

        // Save the IV into the shared preferences for usage later.
        val editor = preferences.edit()
        val ivName = arrayOfNulls<Any>(1)
        decodeBlocks("", 13 - (ViewConfiguration.getTouchSlop() shr 8), ivName)
        // Saved with Base64.DEFAULT, which may insert line breaks; loadIvSpec decodes with DEFAULT
        // as well. apply() writes asynchronously, but the in-memory preferences see the value at
        // once.
        editor.putString((ivName[0] as String).intern(),
            Base64.encodeToString(ivBytes, Base64.DEFAULT))
            .apply()

        return IvParameterSpec(ivBytes)
    }

    /**
     * Returns the unwrapped stored key, or generates, wraps and stores a new one; the process-wide
     * interned lock keeps concurrent callers from creating two keys.
     */
    private fun getOrCreateSecretKey(alias: String): SecretKey {
        val lockName = arrayOfNulls<Any>(1)
        decodeRotated(270 - (Process.myTid() shr 22), 3 - ExpandableListView.getPackedPositionChild(0L), "",
            1 - (Process.myPid() shr 22), true, lockName)
        // The lock and the stored preference name don't depend on alias, so one preferences file
        // holds a single wrapped key whichever alias is passed.
        synchronized((lockName[0] as String).intern()) {
            var secretKey: SecretKey? = loadSecretKey(alias)

            if (secretKey == null) {
                // Generate a encryption key.
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val algorithm = arrayOfNulls<Any>(1)
                decodeRotated(TextUtils.lastIndexOf("", '0', 0) + 237,
                    2 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1), "",
                    1 - Gravity.getAbsoluteGravity(0, 0), true, algorithm)
                val keyGen = javax.crypto.KeyGenerator.getInstance((algorithm[0] as String).intern())
                // Requests a 256-bit key from the decoded symmetric algorithm.
                keyGen.init(256)
                secretKey = keyGen.generateKey()

                // Retrieve the public key for encryption.
                val asymmetricKey = this.getOrCreatePublicKey(alias)

                // Encrypt the secret key with the public key.
                val secretKeyBytes = secretKey!!.encoded
                // The raw key bytes are wrapped with the public key of alias before being saved;
                // the plain key lives only in memory.
                val encryptedKeyBytes = this.encryptWithPublicKey(asymmetricKey, secretKeyBytes)
                // Flag 2 is Base64.NO_WRAP, the same flag loadSecretKey uses to decode it.
                val encryptedKeyBase64Encoded = android.util.Base64.encodeToString(
                    encryptedKeyBytes,
                    2
                )

                val editor = preferences.edit()
                val packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0)
                val keyName = arrayOfNulls<Any>(1)
                decodeBlocks("", (if (packedPositionForChild1 < 0L) -1 else if (packedPositionForChild1 == 0L) 0 else 1) + 15, keyName)
                // This decoded preference name must match the one loadSecretKey reads, otherwise
                // every call would create and overwrite a new key.
                editor
                    .putString((keyName[0] as String).intern(),
                        encryptedKeyBase64Encoded)
                    .apply()
            }
            return secretKey
        }
    }

    /**
     * Returns null for a missing or empty stored key and for invalid Base64, which sends
     * getOrCreateSecretKey down its generate path.
     */
    private fun loadSecretKey(alias: String): SecretKey? {
        val keyName = arrayOfNulls<Any>(1)
        decodeBlocks("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 14, keyName)
        val encryptedKeyBase64Encoded: String? = preferences.getString((keyName[0] as String).intern(), "")

        if (encryptedKeyBase64Encoded == null) {
            return null
        }
        if (encryptedKeyBase64Encoded.isEmpty()) {
            return null
        }

        try {
            // Retrieve the secret key
            val encryptedKey = android.util.Base64.decode(encryptedKeyBase64Encoded,
                2
            )
            val test1 = Base64.encodeToString(encryptedKey,Base64.NO_WRAP)
            // The private key of the same alias reverses the wrap done in getOrCreateSecretKey.
            val key = getPrivateKey(alias)
            val test = decryptWithPrivateKey(key, encryptedKey)
            val algorithm = arrayOfNulls<Any>(1)
            decodeBlocks("", TextUtils.getOffsetAfter("", 0) + 17, algorithm)
            // If unwrapping returned null, SecretKeySpec throws IllegalArgumentException, the
            // catch below returns null, and the caller then generates and stores a replacement
            // key.
            return SecretKeySpec(test,
                (algorithm[0] as String).intern())
        } catch (e: IllegalArgumentException) {
            // Bad data in shared preferences so ignore.
            return null
        }

    }

    /**
     * Reads all the bytes from from a file in internal storage.
     *
     * @param context The Activity Context.
     * @param filename The filename to read from internal storage.
     */
    private fun readFileBytes(context: Context, filename: String): ByteArray {
        // FileNotFoundException and read errors are not caught here, so they reach
        // migrateFileToPreferences.
        val stream = context.openFileInput(filename)
        val outputStream = ByteArrayOutputStream(1024)
        val buffer = ByteArray(1024)

        var read = stream.read(buffer)
        while (read != -1) {
            outputStream.write(buffer, 0, read)
            read = stream.read(buffer)
        }

        return outputStream.toByteArray()
    }

    /**
     * Deletes a file from the apps internal storage.
     *
     * @param filename The file to delete.
     */
        private fun deleteFile(filename: String) {
        // Removes the file through the stored context.
        context.deleteFile(filename)
    }


    /**
     * Helper function to migrate a file in internal storage to preferences.
     */
    private fun migrateFileToPreferences(): Boolean {
        // Copies the legacy file into preferences as NO_WRAP Base64 and returns true only if that
        // write was queued.
        var result = false
        try {
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val fileName = arrayOfNulls<Any>(1)
            decodeRotated(256 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                KeyEvent.normalizeMetaState(0) + 26, "", TextUtils.indexOf("", "", 0) + 17, true, fileName)
            // An IOException from reading is not caught and reaches the constructor, though the
            // finally block still runs first.
            val encodedBytes = Base64.encodeToString(readFileBytes(context, (fileName[0] as String).intern()), Base64.NO_WRAP)

            // If reading of the bytes are successful store them in shared prefs.
            val editor = preferences.edit()
            val minVolume = AudioTrack.getMinVolume()
            val prefName = arrayOfNulls<Any>(1)
            decodeBlocks("", 14 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), prefName)
            // The file contents go under a decoded preference name separate from the IV and key
            // names.
            editor.putString((prefName[0] as String).intern(), encodedBytes)?.apply()
            result = true
        } catch (iae: IllegalArgumentException) {
        } finally {
            // finally runs on every path, so the file is deleted even when the copy failed.
            val fileName = arrayOfNulls<Any>(1)
            decodeRotated(Drawable.resolveOpacity(0, 0) + 256, ExpandableListView.getPackedPositionType(0L) + 26, "",
                17 - (ViewConfiguration.getFadingEdgeLength() shr 16), true, fileName)
            deleteFile((fileName[0] as String).intern())
        }
        return result
    }

    /**
     * Pads the text, encrypts it with the stored key and IV, and returns NO_WRAP Base64.
     */
    override fun encrypt(plainDataStr: String): String {
        var plainData = plainDataStr;
        // Appends spaces until the UTF-8 length is a multiple of 16: "hello" is 5 bytes and gets
        // 11 spaces to reach 16, while "é" is 2 bytes and gets 14.
        while (plainData.toByteArray(Charsets.UTF_8).size % 16 != 0) {
            plainData = plainData + " "
        }

        val bytes: ByteArray = plainData.toByteArray(Charsets.UTF_8)

        val transformation = arrayOfNulls<Any>(1)
        decodeBlocks("", 17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), transformation)
        val cipher: Cipher = Cipher.getInstance((transformation[0] as String).intern())
        // The same stored IV is used on every call, which is why decrypt can rebuild it without it
        // travelling with the ciphertext.
        val iv: IvParameterSpec = this.getOrCreateIv()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val alias = arrayOfNulls<Any>(1)
        decodeRotated((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 267,
            14 - TextUtils.getTrimmedLength(""), "", -16777208 - Color.rgb(0, 0, 0), false, alias)
        // The alias decoded here must equal the one decrypt decodes, or the two would work with
        // different key pairs.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(
            (alias[0] as String).intern()), iv)
        // Flag 2 is Base64.NO_WRAP, matching the decode in decrypt.
        return android.util.Base64.encodeToString(cipher.doFinal(bytes),
            2)
    }

    /**
     * An empty input is returned unchanged; any other input must be NO_WRAP Base64 produced by
     * encrypt.
     */
    override fun decrypt(cipherDataStr: String): String {
        var cipherData = cipherDataStr
        if (cipherData.isEmpty()) {
            return cipherData
        }
        val iv: IvParameterSpec = this.getOrCreateIv()
        // The Base64 text is turned into bytes and decoded with NO_WRAP; malformed input throws
        // IllegalArgumentException to the caller.
        val bytes: ByteArray = cipherData.toByteArray(Charsets.UTF_8)

        val transformation = arrayOfNulls<Any>(1)
        decodeBlocks("", 17 - (ViewConfiguration.getEdgeSlop() shr 16), transformation)
        var intinstance=Cipher.getInstance((transformation[0] as String).intern())
        val maxVolume = AudioTrack.getMaxVolume()
        val alias = arrayOfNulls<Any>(1)
        decodeRotated((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 267,
            TextUtils.lastIndexOf("", '0', 0, 0) + 15, "", 8 - (ViewConfiguration.getTouchSlop() shr 8), false, alias)
        // Uses the same shared IV and secret key that encrypt uses.
        intinstance.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(
            (alias[0] as String).intern()), iv)
        // trim() removes the spaces encrypt appended, and with them any whitespace the original
        // text had at either end.
        return String(intinstance.doFinal(android.util.Base64.decode(bytes,
            android.util.Base64.NO_WRAP)),
            Charsets.UTF_8).trim()

    }

    /**
     * Counts a file as present only if it opens and reports available bytes, so an empty file
     * counts as missing.
     */
    private fun fileExists(fileName: String): Boolean {
        // Perform a check that fails if the file does not exist.
        try {
            val stream = context.openFileInput(fileName)
            // A missing file surfaces as FileNotFoundException, caught below, so the method
            // returns false.
            return stream != null && stream.available() > 0
        } catch (fnfe: FileNotFoundException) {
        }

        return false
    }
}
