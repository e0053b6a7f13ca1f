/*
 * Reads and rewrites a ResultEntity row's listCollection text by id. Updates use StatementAction
 * with $id 2, which falls into its else branch.
 */
package welnodor.data

import db.AppLogger
import dbutil.RoomUtils
import app.db.query.RoomQueryAction

public class ResultDao(
  @JvmField public val `database`: AppLogger,
) {
  @JvmField public val queryRunner: QueryRunner = QueryRunner(3)

  public fun loadListCollection(id: String): String? {
    return RoomUtils.execute(database, true, false, RoomQueryAction(id, 9)) as String?
  }

  public fun updateListCollection(listCollection: String, id: String) {
    RoomUtils.execute(database, false, true, StatementAction(2,listCollection, id))
  }
}
