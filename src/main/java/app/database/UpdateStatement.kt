/*
 * Runs one parameterised write on a Room connection, chosen by kind, binding firstArg to the first
 * placeholder and secondArg to the second. The DAOs pass it to performBlocking as the block.
 */
package app.database

import androidx.sqlite.SQLiteConnection

// kind picks the statement: 0 updates a collection's photos, 1 deletes a favorite, anything else updates a result's collections.
internal class UpdateStatement(
    private val firstArg: String,
    private val secondArg: String,
    private val kind: Int,
) : Function1<SQLiteConnection, Unit> {
  override operator fun invoke(_connection: SQLiteConnection) {
    when (kind) {
      0 -> {
        val stmt = _connection.prepare("UPDATE CollectionEntity SET listPhoto = ? WHERE id = ?")
        try {
          stmt.bindText(1, firstArg)
          stmt.bindText(2, secondArg)
          // A single step() runs the UPDATE; an id that matches no row changes nothing and raises
          // no error.
          stmt.step()
        } finally {
          stmt.close()
        }
      }
      1 -> {
        // Deletes every favorite with both this name and this folder, which may be zero or several
        // rows since neither column is the key.
        val stmt = _connection.prepare("DELETE FROM FavoriteEntity WHERE name = ? AND folder = ?")
        try {
          stmt.bindText(1, firstArg)
          stmt.bindText(2, secondArg)
          stmt.step()
        } finally {
          stmt.close()
        }
      }
      else -> {
        val stmt = _connection.prepare("UPDATE ResultEntity SET listCollection = ? WHERE id = ?")
        try {
          stmt.bindText(1, firstArg)
          stmt.bindText(2, secondArg)
          stmt.step()
        } finally {
          stmt.close()
        }
      }
    }
  }
}
