/*
 * Reusable compiled statement that deletes the CollectionEntity row whose id is bound to its one
 * placeholder.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CollectionDeleteByIdStatement extends SharedSQLiteStatement {
  public CollectionDeleteByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM CollectionEntity WHERE id = ?";
    return query;
  }
}
