/*
 * Shared prepared statement that deletes the favorite row whose id equals its single bound
 * parameter.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FavoriteDeleteByIdStatement extends SharedSQLiteStatement {
    public FavoriteDeleteByIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM FavoriteEntity WHERE id = ?";
    }
}
