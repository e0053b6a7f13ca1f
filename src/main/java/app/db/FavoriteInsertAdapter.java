/*
 * Room insertion adapter that writes a whole FavoriteEntity as one row. With INSERT OR REPLACE, an
 * existing row with the same id is deleted and replaced by the new values.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteInsertAdapter extends EntityInsertionAdapter<FavoriteEntity> {
    public FavoriteInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // The eight columns here and the placeholder positions used in bind must stay in the same
        // order. Adding or reordering a field means changing both together.
        return "INSERT OR REPLACE INTO `FavoriteEntity` (`id`,`name`,`folder`,`before`,`after`,`thumb`,`theme`,`color`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, FavoriteEntity favoriteEntity) {
        // Each field binds to its 1-based position: id 1, name 2, folder 3, before 4, after 5,
        // thumb 6, theme 7, color 8. A null field binds SQL NULL instead of throwing.
        if (favoriteEntity.id == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, favoriteEntity.id);
        }
        if (favoriteEntity.name == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, favoriteEntity.name);
        }
        if (favoriteEntity.folder == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, favoriteEntity.folder);
        }
        if (favoriteEntity.before == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, favoriteEntity.before);
        }
        if (favoriteEntity.after == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, favoriteEntity.after);
        }
        if (favoriteEntity.thumb == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, favoriteEntity.thumb);
        }
        if (favoriteEntity.theme == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, favoriteEntity.theme);
        }
        if (favoriteEntity.color == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, favoriteEntity.color);
        }
    }
}
