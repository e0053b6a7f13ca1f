/*
 * Room deletion adapter that removes one favorite row chosen by its id primary key. It binds only
 * that field of the given entity.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteDeleteAdapter extends EntityDeletionOrUpdateAdapter<FavoriteEntity> {
    public FavoriteDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `FavoriteEntity` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, FavoriteEntity favoriteEntity) {
        // A null id binds SQL NULL, which matches no row.
        if (favoriteEntity.id == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, favoriteEntity.id);
        }
    }
}
