/*
 * Reads and rewrites the listPhoto text of one CollectionEntity row by id through Room's
 * performBlocking: the read runs read-only without a transaction, and the write passes
 * UpdateStatement kind 0 and runs inside a transaction.
 */
package app.database

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

class CollectionDao(private val database: RoomDatabase) {

    val insertAdapter: InsertAdapter = InsertAdapter(1)

    init {
        // The instance is not kept.
        DeleteOrUpdateAdapter(1)
    }

    fun getListPhoto(id: String): String? {
        return performBlocking(database, true, false) { _connection ->
            val stmt = _connection.prepare("SELECT listPhoto FROM CollectionEntity WHERE id = ?")
            try {
                stmt.bindText(1, id)
                // When no row has this id, step() is false and the result is null.
                if (stmt.step() && !stmt.isNull(0)) stmt.getText(0) else null
            } finally {
                stmt.close()
            }
        }
    }

    fun updateListPhoto(listPhoto: String, id: String) {
        performBlocking(database, false, true, UpdateStatement(listPhoto, id, 0))
    }
}
