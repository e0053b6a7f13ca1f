/*
 * Room insertion adapter writing collectionId, collectionName and listPhoto into columns id, name
 * and listPhoto with INSERT OR REPLACE, so an existing id is overwritten; each null field binds
 * SQL NULL.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CollectionInsertAdapter extends EntityInsertionAdapter<CollectionEntity> {
  public CollectionInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `CollectionEntity` (`id`,`name`,`listPhoto`) VALUES (?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, CollectionEntity entity) {
    // Field order must match the column list in createQuery: placeholder 1 is id, 2 is name and 3
    // is listPhoto.
    if (entity.collectionId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.collectionId);
    }
    if (entity.collectionName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.collectionName);
    }
    if (entity.listPhoto == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.listPhoto);
    }
  }
}
