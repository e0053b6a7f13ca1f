/*
 * Room adapter that deletes one AdjustEntity by its primary key: bind fills the single placeholder
 * with galleryId, or with NULL when it is null, which matches no row.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdjustDeleteAdapter extends EntityDeletionOrUpdateAdapter<AdjustEntity> {
  public AdjustDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `AdjustEntity` WHERE `galleryId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, AdjustEntity entity) {
    if (entity.galleryId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.galleryId);
    }
  }
}
