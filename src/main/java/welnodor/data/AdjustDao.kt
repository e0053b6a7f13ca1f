/*
 * Loads and saves one gallery's adjustment row. Both calls go through RoomUtils.execute on the
 * shared database. The read passes the flags (true, false) with a RoomQueryAction, and the write
 * passes (false, true) with a SwitchFunction1 holding this DAO and the entity.
 */
package welnodor.data

import app.collection.ui.SwitchFunction1
import db.AppLogger
import dbutil.RoomUtils
import app.db.query.RoomQueryAction

public class AdjustDao(
  @JvmField public val `database`: AppLogger,
) {
  @JvmField public val queryRunner: QueryRunner = QueryRunner(0)

  public fun loadAdjust(galleryId: String?): AdjustEntity? {
    return RoomUtils.execute(database, true, false, RoomQueryAction(galleryId, 1)) as AdjustEntity?
  }

  public fun saveAdjust(adjustEntity: AdjustEntity) {
    RoomUtils.execute(database, false, true, SwitchFunction1(4,this, adjustEntity))
  }
}
