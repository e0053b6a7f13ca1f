/*
 * Puts three fixed single-statement writes behind one callable. A $id of 0 updates
 * CollectionEntity.listPhoto, 1 deletes FavoriteEntity rows by name and folder, and any other
 * value updates ResultEntity.listCollection. CollectionDao passes 0 and ResultDao passes 2.
 */
package welnodor.data

import app.util3.UnitValue
import functions.ConfigRepository
import sqlite.SqlConnection
import sqlite.SqlStatement

// Runs the update or delete statement selected by $id with the two bound arguments.
public class StatementAction(
  @JvmField public val `$id`: Int,
  @JvmField public val value: String,
  @JvmField public val id: String,
) : ConfigRepository<Any?, Any?> {
  /**
   * value always binds to the first placeholder and id to the second. For case 1 this means value
   * is matched against name and id against folder.
   */
  public override operator fun invoke(conn: Any?): Any? {
    when(`$id`) {
      0 -> {
        conn as SqlConnection
        val _stmt: SqlStatement = conn.prepare("UPDATE CollectionEntity SET listPhoto = ? WHERE id = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindString(_argIndex, value)
          _argIndex = 2
          _stmt.bindString(_argIndex, id)
          _stmt.step()
        } finally {
          // Closing in finally releases the prepared statement even when binding or step throws.
          _stmt.close()
        }
        // None of these statements yields rows, so each branch returns UnitValue.instance after
        // one step.
        return UnitValue.instance
      }
      1 -> {
        conn as SqlConnection
        val _stmt: SqlStatement = conn.prepare("DELETE FROM FavoriteEntity WHERE name = ? AND folder = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindString(_argIndex, value)
          _argIndex = 2
          _stmt.bindString(_argIndex, id)
          _stmt.step()
        } finally {
          _stmt.close()
        }
        return UnitValue.instance
      }
      else -> {
        conn as SqlConnection
        val _stmt: SqlStatement = conn.prepare("UPDATE ResultEntity SET listCollection = ? WHERE id = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindString(_argIndex, value)
          _argIndex = 2
          _stmt.bindString(_argIndex, id)
          _stmt.step()
        } finally {
          _stmt.close()
        }
        return UnitValue.instance
      }
    }
  }
}
