/*
 * Adds execution to the binding adapter: one SQLiteStatement is the bind target and is also run,
 * with its results returned unchanged.
 */
package app.sqlite

import android.database.sqlite.SQLiteStatement
import database.StatementExecutor

class SqliteStatementAdapter(private val statement: SQLiteStatement) : SqliteProgramAdapter(statement), StatementExecutor {
    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }
}
