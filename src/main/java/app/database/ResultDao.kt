/*
 * Reads and rewrites the listCollection text of one ResultEntity row by id through Room's
 * performBlocking. The read runs read-only without a transaction. The write runs inside a
 * transaction and passes UpdateStatement kind 2, which lands in its else branch.
 */
package app.database

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

class ResultDao(private val database: RoomDatabase) {

    val insertAdapter: InsertAdapter = InsertAdapter(3)

    init {
        // The instance is not kept.
        DeleteOrUpdateAdapter(3)
    }

    fun getListCollection(id: String): String? {
        return performBlocking(database, true, false) { _connection ->
            val stmt = _connection.prepare("SELECT listCollection FROM ResultEntity WHERE id = ?")
            try {
                stmt.bindText(1, id)
                // Null when no row has this id.
                if (stmt.step() && !stmt.isNull(0)) stmt.getText(0) else null
            } finally {
                stmt.close()
            }
        }
    }

    fun updateListCollection(listCollection: String, id: String) {
        performBlocking(database, false, true, UpdateStatement(listCollection, id, 2))
    }
}
