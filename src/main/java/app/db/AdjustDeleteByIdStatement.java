/*
 * Reusable compiled statement that deletes the AdjustEntity row whose galleryId is bound to its
 * one placeholder.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class AdjustDeleteByIdStatement extends SharedSQLiteStatement {
  public AdjustDeleteByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM AdjustEntity WHERE galleryId = ?";
    return query;
  }
}
