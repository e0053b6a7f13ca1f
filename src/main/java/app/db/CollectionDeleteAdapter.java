/*
 * Room adapter that deletes a CollectionEntity by primary key: bind puts the entity's collectionId
 * into the single placeholder of the DELETE on column id, or NULL when it is null, which matches
 * no row.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CollectionDeleteAdapter extends EntityDeletionOrUpdateAdapter<CollectionEntity> {
  public CollectionDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `CollectionEntity` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, CollectionEntity entity) {
    if (entity.collectionId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.collectionId);
    }
  }
}
