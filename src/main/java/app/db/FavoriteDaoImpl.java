/*
 * Implements FavoriteDao over a RoomDatabase with the same SQL the interface annotations declare.
 * Reads map each cursor row, column by column, into a FavoriteEntity. Inserts go through
 * FavoriteInsertAdapter, and name-and-folder deletes go through a shared prepared statement that
 * is reused. Each write runs in its own transaction, and each method first asserts it is not
 * inside a suspending transaction.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDaoImpl implements FavoriteDao {
    public final RoomDatabase __db;

    public final FavoriteInsertAdapter __insertAdapterOfFavoriteEntity;

    public final FavoriteDeleteByNameStatement __preparedStmtOfDeleteByNameAndFolder;

    public FavoriteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfFavoriteEntity = new FavoriteInsertAdapter(__db);
        new FavoriteDeleteAdapter(__db);
        new FavoriteDeleteByIdStatement(__db);
        this.__preparedStmtOfDeleteByNameAndFolder = new FavoriteDeleteByNameStatement(__db);
    }

    @Override
    public final List<FavoriteEntity> getAllFavorites() {
        final String _sql = "SELECT * FROM FavoriteEntity ORDER BY id DESC";
        // The query has no placeholders, so it takes zero bind arguments. The pooled query object
        // is handed back by release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument asks DBUtil not to copy the cursor into memory. No cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // if the result lacks any of the eight columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final int _cursorIndexOfBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "before");
            final int _cursorIndexOfAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "after");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            // The list is sized to the row count up front. Because id is text, descending order
            // follows string comparison, so an id of 9 sorts ahead of 10.
            final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FavoriteEntity _item;
                final String _tmpId;
                // A NULL in any column is read as null. The FavoriteEntity constructor then
                // rejects it with an exception, so one NULL field aborts the whole read.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                final String _tmpBefore;
                if (_cursor.isNull(_cursorIndexOfBefore)) {
                    _tmpBefore = null;
                } else {
                    _tmpBefore = _cursor.getString(_cursorIndexOfBefore);
                }
                final String _tmpAfter;
                if (_cursor.isNull(_cursorIndexOfAfter)) {
                    _tmpAfter = null;
                } else {
                    _tmpAfter = _cursor.getString(_cursorIndexOfAfter);
                }
                final String _tmpThumb;
                if (_cursor.isNull(_cursorIndexOfThumb)) {
                    _tmpThumb = null;
                } else {
                    _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                }
                final String _tmpTheme;
                if (_cursor.isNull(_cursorIndexOfTheme)) {
                    _tmpTheme = null;
                } else {
                    _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                _item = new FavoriteEntity(_tmpId,_tmpName,_tmpFolder,_tmpBefore,_tmpAfter,_tmpThumb,_tmpTheme,_tmpColor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final void insert(final FavoriteEntity favorite) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter's SQL is INSERT OR REPLACE, so a row with the same id is replaced
            // instead of raising a conflict error.
            __insertAdapterOfFavoriteEntity.insert(favorite);
            __db.setTransactionSuccessful();
        } finally {
            // If insert threw, setTransactionSuccessful was skipped, and endTransaction rolls the
            // insert back.
            __db.endTransaction();
        }
    }

    @Override
    public final void deleteByNameAndFolder(final String name, final String folder) {
        __db.assertNotSuspendingTransaction();
        // acquire() hands out the cached statement when it is free, or a new one otherwise. The
        // release in finally makes it reusable again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNameAndFolder.acquire();
        // SQLite parameters are 1-based: index 1 is name and index 2 is folder. A null binds SQL
        // NULL, and since NULL = NULL is never true, a null argument deletes nothing.
        int _argIndex = 1;
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (folder == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, folder);
        }
        __db.beginTransaction();
        try {
            // Removes every row matching both values. The count of affected rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByNameAndFolder.release(_stmt);
        }
    }
}
