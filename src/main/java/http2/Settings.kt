package http2

/**
 * HTTP/2 settings: one value per setting id, with a bit in [presentBits] for every id that has been set.
 */
class Settings {
    private var presentBits = 0
    private val values = IntArray(ID_COUNT)

    /**
     * Reads the stored value whether or not the id was set, so an unset id reads as 0.
     */
    fun valueAt(id: Int): Int = values[id]

    /**
     * Each getter falls back to a fixed default when its id was never set. Here the default is -1.
     */
    fun getHeaderTableSize(): Int = if (0 != presentBits and (1 shl HEADER_TABLE_SIZE)) values[HEADER_TABLE_SIZE] else -1

    fun getMaxFrameSize(): Int = if (0 != presentBits and (1 shl MAX_FRAME_SIZE)) values[MAX_FRAME_SIZE] else 16384

    fun getMaxConcurrentStreams(): Int = if (0 != presentBits and (1 shl MAX_CONCURRENT_STREAMS)) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    fun getInitialWindowSize(defaultValue: Int): Int = if (0 != presentBits and (1 shl INITIAL_WINDOW_SIZE)) values[INITIAL_WINDOW_SIZE] else defaultValue

    fun isSet(id: Int): Boolean = 0 != presentBits and (1 shl id)

    fun merge(other: Settings) {
        for (i in 0 until ID_COUNT) {
            // Only ids set in other overwrite values here, and ids absent from other keep their
            // current values.
            if (!other.isSet(i)) continue
            this[i] = other.valueAt(i)
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        // Ids outside 0 until ID_COUNT are ignored, so they never index out of range or add a
        // presence bit.
        if (id < 0 || id >= values.size) return this
        presentBits = presentBits or (1 shl id)
        values[id] = value
        return this
    }

    /**
     * Counts distinct ids that were set. Setting ids 1, 4 and then 1 again gives 2.
     */
    fun size(): Int = Integer.bitCount(presentBits)

    companion object {
        // Setting ids, used as indexes into values and as bit positions in presentBits.
        private const val HEADER_TABLE_SIZE = 1

        private const val MAX_CONCURRENT_STREAMS = 4

        private const val MAX_FRAME_SIZE = 7

        private const val INITIAL_WINDOW_SIZE = 5

        /** Total number of settings. */
        private const val ID_COUNT = 10
    }
}
