/*
 * Runs the CollectionDao operations against a RoomDatabase. Read methods acquire a pooled query,
 * bind their argument, and either map cursor rows into CollectionEntity objects or read the single
 * listPhoto column; a finally block closes the cursor and releases the query. Writes run inside a
 * transaction: insert goes through the insert adapter, while delete and listPhoto update go
 * through shared compiled statements that are acquired, bound, executed and released on each call.
 * Each method asserts it is not inside a suspending transaction before querying.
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

public final class CollectionDaoImpl implements CollectionDao {
  /**
   * Database that every query and transaction in this class runs against.
   */
  public final RoomDatabase database;

  /**
   * Writes whole rows with INSERT OR REPLACE inside insert's transaction.
   */
  public final CollectionInsertAdapter insertAdapter;

  /**
   * Shared compiled delete-by-id statement, reused across calls between acquire and release.
   */
  public final CollectionDeleteByIdStatement deleteByIdStatement;

  /**
   * Shared compiled update that sets listPhoto for one id.
   */
  public final CollectionUpdatePhotosStatement updateListPhotoStatement;

  public CollectionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new CollectionInsertAdapter(database);
    // The entity delete adapter is created but not kept.
    new CollectionDeleteAdapter(database);
    this.deleteByIdStatement = new CollectionDeleteByIdStatement(database);
    this.updateListPhotoStatement = new CollectionUpdatePhotosStatement(database);
  }

  @Override
  public List<CollectionEntity> getAll() {
    final String _sql = "SELECT * FROM CollectionEntity ORDER BY id ASC";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "listPhoto");
      // Sized to the row count. The cursor starts before the first row, so moveToNext visits every
      // row, and an empty table yields an empty list rather than null.
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        // Each text column is checked for SQL NULL first, and a NULL becomes a null field.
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
        final String _tmpListPhoto;
        if (_cursor.isNull(_cursorIndexOfListPhoto)) {
          _tmpListPhoto = null;
        } else {
          _tmpListPhoto = _cursor.getString(_cursorIndexOfListPhoto);
        }
        _result.add(new CollectionEntity(_tmpId,_tmpName,_tmpListPhoto));
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the query goes back to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(String id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    // A null id binds NULL; id = NULL matches no row, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The statement is bound before the transaction starts and released in finally after it ends,
    // so it is freed for the next caller even when the delete throws.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marks the transaction to commit; if executeUpdateDelete throws, this is skipped and
      // endTransaction rolls back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public List<CollectionEntity> findByListPhotoContaining(String galleryId) {
    // SQL concatenation wraps the argument in % on both sides, so any listPhoto containing it
    // matches; results come in descending id order.
    final String _sql = "SELECT * FROM CollectionEntity WHERE listPhoto LIKE '%' || ? || '%' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the concatenated pattern NULL, so LIKE matches nothing and the list is
    // empty.
    if (galleryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, galleryId);
    }
    database.assertNotSuspendingTransaction();
    // The cursor is read directly, without a copy, and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "listPhoto");
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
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
        final String _tmpListPhoto;
        if (_cursor.isNull(_cursorIndexOfListPhoto)) {
          _tmpListPhoto = null;
        } else {
          _tmpListPhoto = _cursor.getString(_cursorIndexOfListPhoto);
        }
        _result.add(new CollectionEntity(_tmpId,_tmpName,_tmpListPhoto));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CollectionEntity findById(String id) {
    final String _sql = "SELECT * FROM CollectionEntity WHERE id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "listPhoto");
      final CollectionEntity _result;
      // Only the first row is mapped; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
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
        final String _tmpListPhoto;
        if (_cursor.isNull(_cursorIndexOfListPhoto)) {
          _tmpListPhoto = null;
        } else {
          _tmpListPhoto = _cursor.getString(_cursorIndexOfListPhoto);
        }
        _result = new CollectionEntity(_tmpId,_tmpName,_tmpListPhoto);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(CollectionEntity collection) {
    database.assertNotSuspendingTransaction();
    // Insert runs in its own transaction, so a failure before setTransactionSuccessful leaves the
    // table unchanged.
    database.beginTransaction();
    try {
      insertAdapter.insert(collection);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public String getListPhotoById(String id) {
    final String _sql = "SELECT listPhoto FROM CollectionEntity WHERE id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Only listPhoto is selected, so it is read from column 0. The result is null both when no
      // row matches and when the stored value is NULL.
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectionEntity> findByName(String collectionName) {
    final String _sql = "SELECT * FROM CollectionEntity WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The name is bound with bindString directly, with no null branch. The query has no ORDER BY,
    // so rows come back in no specified order.
    _statement.bindString(_argIndex, collectionName);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "listPhoto");
      // An empty match gives an empty list, never null.
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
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
        final String _tmpListPhoto;
        if (_cursor.isNull(_cursorIndexOfListPhoto)) {
          _tmpListPhoto = null;
        } else {
          _tmpListPhoto = _cursor.getString(_cursorIndexOfListPhoto);
        }
        _result.add(new CollectionEntity(_tmpId,_tmpName,_tmpListPhoto));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateListPhoto(String listPhoto, String id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateListPhotoStatement.acquire();
    int _argIndex = 1;
    // listPhoto fills placeholder 1 and id fills placeholder 2, matching SET listPhoto = ? WHERE
    // id = ?; swapping them would write the id into listPhoto.
    _stmt.bindString(_argIndex, listPhoto);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      // Updates each row whose id matches; with no match nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateListPhotoStatement.release(_stmt);
    }
  }

  @Override
  public List<CollectionEntity> getAllExcludingZero() {
    // Same mapping as getAll, but the WHERE clause leaves out the row whose id is the string '0'.
    final String _sql = "SELECT * FROM CollectionEntity WHERE id != '0' ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "listPhoto");
      // Sized from getCount; with no other rows the list is empty.
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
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
        final String _tmpListPhoto;
        if (_cursor.isNull(_cursorIndexOfListPhoto)) {
          _tmpListPhoto = null;
        } else {
          _tmpListPhoto = _cursor.getString(_cursorIndexOfListPhoto);
        }
        _result.add(new CollectionEntity(_tmpId,_tmpName,_tmpListPhoto));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
