/*
 * Shared prepared statement that deletes favorites matching both a name and a folder.
 * FavoriteDaoImpl binds name at index 1 and folder at index 2.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FavoriteDeleteByNameStatement extends SharedSQLiteStatement {
    public FavoriteDeleteByNameStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM FavoriteEntity WHERE name = ? AND folder = ?";
    }
}
