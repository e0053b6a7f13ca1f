/*
 * Reads and rewrites the listPhoto text of a CollectionEntity row by id. The write runs
 * StatementAction case 0, which binds listPhoto first and id second.
 */
package welnodor.data

import db.AppLogger
import dbutil.RoomUtils
import app.db.query.RoomQueryAction

public class CollectionDao(
  @JvmField public val `database`: AppLogger,
) {
  @JvmField public val queryRunner: QueryRunner = QueryRunner(1)

  public fun loadListPhoto(id: String): String? {
    return RoomUtils.execute(database, true, false, RoomQueryAction(id, 4)) as String?
  }

  public fun updateListPhoto(listPhoto: String, id: String) {
    RoomUtils.execute(database, false, true, StatementAction(0,listPhoto, id))
  }
}
