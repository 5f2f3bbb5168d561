/*
 * Keeps analytics data in a local database and hands it out in batches for sending. insertEvent
 * stores an event map as a JSON session row, reusing a row whose hash and JSON match, and
 * updateEventFlags adds a READY event row tied to a session id. getEngine takes READY events,
 * groups them under their session rows, marks them SENDING and turns the groups into a CardPayload
 * through buildPayload. updateEvents, deleteEvents, clearEvents and flushEvents then change event
 * status, remove events and drop sessions left with no events. Storage and JSON key names come
 * from the companion's decodeString at run time, and getName keeps one random id in non-secure
 * storage.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.details.EnvironmentConfig
import com.pelvinex.mobileEnablement.displayCard.crypto.CardRecord
import com.pelvinex.mobileEnablement.displayCard.crypto.CardSlot
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.details.CardPayload
import com.pelvinex.mobileEnablement.displayCard.details.EventGroup
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.storage.StorageInterface
import com.pelvinex.mobileFoundation.storage.StorageProvider
import java.lang.reflect.Method
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * All persistent work goes through the two DAOs of one MepAnalyticsDatabase: the session DAO holds
 * CardSlot rows and the event DAO holds CardRecord rows, linked by the session serial.
 */
class MepAnalyticsEventStore(context: Context): AnalyticsStore {

    /**
     * Obtained through getDatabase, so every store built from a context uses whatever instance
     * that factory returns.
     */
    private val database: MepAnalyticsDatabase = MepAnalyticsDatabase.getDatabase(context)
    private val storage: StorageInterface
    private val settings: EnvironmentConfig
    /**
     * Storage key under which getName keeps the generated id, decoded once here and reused on
     * every call.
     */
    private val deviceIdKey: String

    init {
        val storageName = arrayOfNulls<Any>(1)
        decodeString("", true, intArrayOf(), storageName)
        // The storage area name is produced by decodeString at construction, so any failure in
        // decoding surfaces as an exception from the constructor.
        storage = StorageProvider.getNonSecureStorage(context, (storageName[0] as String).intern())
        // Read from MepAnalyticsGateway.runtimeContext at construction time; clearEvents later
        // reads the retention limit from it.
        settings = MepAnalyticsGateway.runtimeContext.settings
        val keyName = arrayOfNulls<Any>(1)
        decodeString("", false, intArrayOf(), keyName)
        deviceIdKey = (keyName[0] as String).intern()
    }

    companion object {
        /**
         * Shared by buildLookupName; when it is null, that method adds the start position to the
         * first byte instead of reading from the array.
         */
        private var lookupKey: ByteArray? = byteArrayOf()
        /**
         * Source characters for decodeString; each character is first mapped through a
         * reflectively loaded method before the requested slice is copied out.
         */
        private var charTable: CharArray? = charArrayOf()

        // Decodes an obfuscated string from the char table into out[0].
        private fun decodeString(key: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            // The key bytes choose, per character, which of two reflective transforms is applied
            // in the loop below; with a null key that whole pass is skipped.
            val bs = key?.toByteArray(charset(""))
            val holder = IndexHolder2()
            val offset = params[0]
            val len = params[1]
            val fxp = params[2]
            val op = params[3]
            var b = charTable
            if (b != null) {
                val cl = CharArray(b.size)
                for (i in b.indices) {
                    cl[i] = try {
                        // Each reflective Method is looked up once and cached in
                        // ReflectiveResourceLoader.methodCache under a fixed id, so later calls
                        // skip class loading and getMethod.
                        var method = ReflectiveResourceLoader.methodCache[483157040]
                        if (method == null) {
                            method = (ReflectiveResourceLoader.loadClass(
                                ExpandableListView.getPackedPositionType(0L) + 2158,
                                (29287 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
                                45 - KeyEvent.getModifierMetaStateMask().toByte()
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectiveResourceLoader.methodCache[483157040] = method
                        }
                        (method as Method).invoke(null, b[i].code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so callers see the invoked method's own
                        // exception.
                        throw e.cause ?: e
                    }
                }
                b = cl
            }
            // Takes len characters starting at offset from the mapped table; this slice is what
            // the following steps transform in place.
            var a = CharArray(len); System.arraycopy(b, offset, a, 0, len)

            if (bs != null) {
                val aa = CharArray(len)
                holder.index = 0
                var previous = '\u0000'
                // Every output character depends on the previous output character, so the
                // characters have to be produced strictly in order.
                while (holder.index < len) {
                    val at = holder.index
                    if (bs[at].toInt() != 1) {
                        aa[at] = try {
                            var method = ReflectiveResourceLoader.methodCache[1398093311]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.loadClass(
                                    843 - Color.green(0),
                                    (36386 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 48
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLookupName(0, 0, 0, nameOut)
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveResourceLoader.methodCache[1398093311] = method
                            }
                            (method as Method).invoke(null, a[at].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        aa[at] = try {
                            var method = ReflectiveResourceLoader.methodCache[-1850527581]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.loadClass(
                                    AudioTrack.getMinVolume().compareTo(0.0f) + 441,
                                    (2027 - View.combineMeasuredStates(0, 0)).toChar(),
                                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 54
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLookupName(0, 3, 0, nameOut)
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveResourceLoader.methodCache[-1850527581] = method
                            }
                            (method as Method).invoke(null, a[at].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The just-produced character is fed into the next step as its previous value.
                    previous = aa[holder.index]
                    // advances holder.index
                    try {
                        var method = ReflectiveResourceLoader.methodCache[-21365627]
                        if (method == null) {
                            val cls = ReflectiveResourceLoader.loadClass(
                                ExpandableListView.getPackedPositionType(0L) + 1734,
                                (10182 - TextUtils.getTrimmedLength("")).toChar(),
                                46 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildLookupName(0, 5, 0, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectiveResourceLoader.methodCache[-21365627] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                a = aa
            }
            // Rotates left by op; for len 5 and op 2 the text abcde becomes cdeab.
            if (op > 0) {
                val bb = CharArray(len); System.arraycopy(a, 0, bb, 0, len)
                System.arraycopy(bb, 0, a, len - op, op)
                System.arraycopy(bb, op, a, 0, len - op)
            }
            // Reversal runs after the rotation, so the two steps do not commute; abcde rotated by
            // 2 and then reversed gives baedc.
            if (reverse) {
                val temp = CharArray(len)
                for (i in 0 until len) temp[i] = a[len - i - 1]
                System.arraycopy(temp, 0, a, 0, len)
            }
            if (fxp > 0)
                // Subtracts params[2] from every character code as the last step, after rotation
                // and reversal.
                for (i in 0 until len) a[i] = (a[i].code - params[2]).toChar()
            out[0] = String(a)
        }

        // Builds a reflective method name from the lookup key into out[0].
        private fun buildLookupName(seed: Short, index: Byte, basePad: Byte, out: Array<Any?>) {
            // With basePad 0 the buffer is one byte long, so the loop writes one value and returns
            // before it reads lookupKey.
            val size = basePad * 3 + 1
            val buf = ByteArray(size)
            var position = 3 - seed * 3
            val keys = lookupKey
            // The first byte is index plus 97, plus the start position when lookupKey is null;
            // later bytes add successive lookupKey entries.
            var value = index + 97
            var k = -1
            val last = size - 1
            if (keys == null) {
                value += position
            }
            while (true) {
                k++
                buf[k] = value.toByte()
                position++
                if (k == last) {
                    // Each byte is masked to 0..255 before becoming a char, so negative bytes do
                    // not turn into large code points.
                    out[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += keys!![position]
            }
        }
    }

    /**
     * The ids of all groups go into one flat list, and each group becomes an object holding its
     * session metadata and an array of its events. Labels are parsed with the JSONObject
     * constructor, so a label that is not valid JSON throws JSONException and no payload is built.
     */
    private fun buildPayload(events: List<EventGroup>): CardPayload {
        val root = JSONObject()
        val outerList = ArrayList<Long>()
        val groupArr = JSONArray()

        for (eg in events) {
            val obj = JSONObject()
            // Collected in the order the groups are given, which matches the order of each group's
            // cardSlots.
            for (id in eg.ids) outerList.add(id)

            val innerArr = JSONArray()
            for (evt in eg.cardSlots) {
                innerArr.put(JSONObject(evt.getLabel()))
            }
            val metadataKey = arrayOfNulls<Any>(1)
            decodeString("", false, intArrayOf(), metadataKey)
            obj.put((metadataKey[0] as String).intern(), JSONObject(eg.metadata.getLabel()))
            val eventsKey = arrayOfNulls<Any>(1)
            decodeString("", true, intArrayOf(), eventsKey)
            obj.put((eventsKey[0] as String).intern(), innerArr)
            groupArr.put(obj)
        }
        val rootKey = arrayOfNulls<Any>(1)
        decodeString("", true, intArrayOf(), rootKey)
        root.put((rootKey[0] as String).intern(), groupArr)
        return CardPayload(outerList, root)
    }

    /**
     * Returns the serial of a matching session instead of inserting a duplicate. A hash match
     * alone is not enough: the stored label must also equal the new JSON, because different maps
     * can share a hash.
     */
    override suspend fun insertEvent(values: Map<String, Any>): Long {
        val json = JsonUtil.convertObjectToJson(values)
        // Size is counted in UTF-8 bytes, so a non-ASCII character can add more than one.
        val size = json.toByteArray(Charsets.UTF_8).size
        val hash = computeHash(values)
        val existing = database.getSessionDao().findByIndex(hash)
        if (existing != null && existing.getLabel() == json) return existing.getSerial()
        // The row is built with serial 0L and insertAll's first returned value is handed back as
        // the new serial.
        val entity = CardSlot(0L, json, hash, size)
        return database.getSessionDao().insertAll(arrayOf(entity))[0]
    }

    /**
     * Removes sessions whose events have all been deleted; a session that still has an event is
     * kept.
     */
    override suspend fun flushEvents() {
        val snapshot = database.getSessionDao().loadAll()
        for (si in snapshot) {
            val dm = database.getEventDao().findAllByGroup(si.getSerial())
            // sessions without remaining events are removed
            if (dm.isNullOrEmpty()) {
                database.getSessionDao().deleteById(si.getSerial())
            }
        }
    }

    /**
     * Creates the id lazily: the first call stores a random UUID and every later call returns the
     * stored string.
     */
    override fun getName(): String {
        val stored = storage.getString(deviceIdKey)
        if (stored == null) {
            val tmp = UUID.randomUUID().toString()
            storage.put(deviceIdKey, tmp)
            return tmp
        }
        return stored
    }


    /**
     * Returns null when no READY events are found, otherwise one payload covering every event
     * fetched. Each event is paired with the session found through its getExpiry value, and events
     * sharing a session serial are merged into one EventGroup.
     */
    override suspend fun getEngine(): CardPayload? {
        // The status name and 20 are the query arguments.
        val relations = database.getEventDao().findByNameAndIndex(EventStatus.READY.name, 20)
        if (relations.isEmpty()) return null

        var totalSize = 0
        val zip = relations
            .map {
                val entry = database.getSessionDao().findById(it.getExpiry())
                totalSize += it.getLimit() + entry.getIndex()
                entry to it
            }

        // Being a HashMap, it gives no set order for the groups placed in the payload.
        val grouped = HashMap<Long, EventGroup>()
        val toSave = ArrayList<CardRecord>()

        for ((entry, binding) in zip) {
            val key = entry.getSerial()
            if (!grouped.containsKey(key)) {
                grouped[key] = EventGroup(
                    ids = mutableListOf(binding.getCardId()),
                    cardSlots = mutableListOf(binding),
                    metadata = entry
                )
            } else {
                grouped[key]?.ids?.add(binding.getCardId())
                grouped[key]?.cardSlots?.add(binding)
            }

            // Each included event is set to SENDING and saved before the payload is returned, so
            // it leaves READY status before any sending happens.
            binding.setCardNumber(EventStatus.SENDING.name)
            toSave.add(binding)
        }

        database.getEventDao().saveAll(toSave.toTypedArray())
        return buildPayload(grouped.values.toList())
    }

    override suspend fun clearEvents() {
        // The retention limit is multiplied to milliseconds in Long arithmetic; a limit of 24
        // gives 86,400,000 ms, and that cutoff, counted back from now, is passed to deleteById.
        val expiry = System.currentTimeMillis() - settings.getLimit() * 60L * 60L * 1000L
        database.getEventDao().deleteById(expiry)
    }

    override suspend fun deleteEvents(ids: List<Long>) {
        for (k in ids) {
            database.getEventDao().deleteByKey(k)
        }
    }

    /**
     * Writes the status name, not the enum, to every listed event one by one.
     */
    override suspend fun updateEvents(ids: List<Long>, status: EventStatus) {
        for (k in ids) {
            database.getEventDao().updateName(k, status.name)
        }
    }

    /**
     * Adds a new event in READY status, timestamped now, linked to sessionId, with its size
     * counted in UTF-8 bytes like insertEvent.
     */
    override suspend fun updateEventFlags(values: Map<String, Any>, sessionId: Long) {
        val json = JsonUtil.convertObjectToJson(values)
        val size = json.toByteArray(Charsets.UTF_8).size
        val entity = CardRecord(
            0L, json, EventStatus.READY.name, System.currentTimeMillis(), size, sessionId
        )
        database.getEventDao().saveAll(arrayOf(entity))
    }

    /**
     * Addition makes the result independent of map iteration order, and it wraps on Int overflow.
     * For a map with key a and value 1: 31 × (97 + 1 + 1) = 3069.
     */
    private fun computeHash(values: Map<String, Any>): Int {
        var h = 0
        for ((k, v) in values) {
            h += 31 * (k.hashCode() + k.length + v.hashCode())
        }
        return h
    }
}
