/*
 * Adapts a platform SQLiteProgram to ProgramBinder by forwarding each bind call and close
 * unchanged. Indexes pass straight through, so they are 1-based as SQLiteProgram expects. The
 * class is open so that statement adapters can extend it.
 */
package app.sqlite

import android.database.sqlite.SQLiteProgram
import database.ProgramBinder

open class SqliteProgramAdapter(private val delegate: SQLiteProgram) : ProgramBinder {
    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun close() {
        delegate.close()
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }
}
