/*
 * Reusable compiled statement that overwrites listPhoto for the row with a given id; placeholder 1
 * takes the new listPhoto and placeholder 2 takes the id.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CollectionUpdatePhotosStatement extends SharedSQLiteStatement {
  public CollectionUpdatePhotosStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE CollectionEntity SET listPhoto = ? WHERE id = ?";
    return query;
  }
}
