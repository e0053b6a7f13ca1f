/*
 * Reads and writes ResultEntity rows in a Room database. Each write (insert, deleteById,
 * updateCollectionList) runs one statement in its own transaction, which commits only if that
 * statement returns without throwing. The two single-statement writes borrow a shared compiled
 * statement and hand it back in a finally block. Reads acquire a pooled RoomSQLiteQuery, bind its
 * arguments, run it through DBUtil.query and turn cursor rows into ResultEntity objects or one
 * string, then close the cursor and release the query. Every public method first asserts it is not
 * running inside a suspending transaction.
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

public final class ResultDaoImpl implements ResultDao {
  /**
   * Owns the connection and transactions; every helper below is built on this same database.
   */
  public final RoomDatabase __db;

  /**
   * Binds a ResultEntity to the INSERT OR REPLACE statement that insert runs.
   */
  public final ResultInsertionAdapter __insertionAdapterOfResultEntity;

  /**
   * Shared statements must be acquired before binding and released after each use, so one compiled
   * statement can serve repeated calls.
   */
  public final DeleteByIdStatement __preparedStmtOfDeleteById;

  public final UpdateListCollectionStatement __preparedStmtOfUpdateCollectionList;

  /**
   * All helpers are created once here and shared by every later call on this DAO.
   */
  public ResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResultEntity = new ResultInsertionAdapter(__db);
    // the deletion adapter is created but never kept
    new ResultDeletionAdapter(__db);
    this.__preparedStmtOfDeleteById = new DeleteByIdStatement(__db);
    this.__preparedStmtOfUpdateCollectionList = new UpdateListCollectionStatement(__db);
  }

  @Override
  public void insert(final ResultEntity result) {
    // Room's check fails fast here, before any transaction is opened or statement touched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE means an existing row with the same id is overwritten rather than
      // rejected.
      __insertionAdapterOfResultEntity.insert(result);
      // If the insert throws, this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled DELETE; the finally block must release it so later calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // SQL treats id = NULL as unknown, so a null id binds fine but deletes no rows.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // Binding happens before the transaction opens; only the execution needs to commit or roll
    // back.
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so deleting an id that does not exist is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement returns to the shared holder whether the
      // delete committed or threw.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateCollectionList(final String id, final String listCollection) {
    __db.assertNotSuspendingTransaction();
    // Parameter 1 is the new listCollection and parameter 2 the id, matching the placeholder order
    // in SET listCollection = ? WHERE id = ?.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollectionList.acquire();
    _stmt.bindString(1, listCollection);
    // As in deleteById, a null id matches no row, so nothing is updated.
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCollectionList.release(_stmt);
    }
  }

  @Override
  public List<ResultEntity> getAllResults() {
    // id holds strings, so the descending order compares text: for example "9" comes before "10"
    // because '9' sorts after '1'.
    final String _sql = "SELECT * FROM ResultEntity ORDER BY id DESC";
    // 0 is the number of bound arguments; release in the finally block returns this query object
    // to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil.query not to copy the cursor, and null means there is no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRatioWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioWidth");
      final int _cursorIndexOfRatioHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioHeight");
      final int _cursorIndexOfIdFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "idFilter");
      final int _cursorIndexOfImageResult = CursorUtil.getColumnIndexOrThrow(_cursor, "imageResult");
      final int _cursorIndexOfImageOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOriginal");
      final int _cursorIndexOfWaterMark = CursorUtil.getColumnIndexOrThrow(_cursor, "waterMark");
      final int _cursorIndexOfListCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "listCollection");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
      // getCount presizes the list to the number of rows, so no regrowth happens while filling it.
      final List<ResultEntity> _result = new ArrayList<ResultEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ResultEntity _item;
        final String _tmpId;
        // Text columns map SQL NULL to a Java null; the int and float columns are read directly
        // with no null check.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpRatioWidth;
        _tmpRatioWidth = _cursor.getInt(_cursorIndexOfRatioWidth);
        final int _tmpRatioHeight;
        _tmpRatioHeight = _cursor.getInt(_cursorIndexOfRatioHeight);
        final String _tmpIdFilter;
        if (_cursor.isNull(_cursorIndexOfIdFilter)) {
          _tmpIdFilter = null;
        } else {
          _tmpIdFilter = _cursor.getString(_cursorIndexOfIdFilter);
        }
        final String _tmpImageResult;
        if (_cursor.isNull(_cursorIndexOfImageResult)) {
          _tmpImageResult = null;
        } else {
          _tmpImageResult = _cursor.getString(_cursorIndexOfImageResult);
        }
        final String _tmpImageOriginal;
        if (_cursor.isNull(_cursorIndexOfImageOriginal)) {
          _tmpImageOriginal = null;
        } else {
          _tmpImageOriginal = _cursor.getString(_cursorIndexOfImageOriginal);
        }
        final int _tmpWaterMark;
        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
        final String _tmpListCollection;
        if (_cursor.isNull(_cursorIndexOfListCollection)) {
          _tmpListCollection = null;
        } else {
          _tmpListCollection = _cursor.getString(_cursorIndexOfListCollection);
        }
        final float _tmpStrength;
        _tmpStrength = _cursor.getFloat(_cursorIndexOfStrength);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpPrompt;
        if (_cursor.isNull(_cursorIndexOfPrompt)) {
          _tmpPrompt = null;
        } else {
          _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
        }
        // Arguments follow the ResultEntity constructor's order; swapping two String arguments
        // would still compile but put values in the wrong fields.
        _item = new ResultEntity(_tmpId,_tmpRatioWidth,_tmpRatioHeight,_tmpIdFilter,_tmpImageResult,_tmpImageOriginal,_tmpWaterMark,_tmpListCollection,_tmpStrength,_tmpGender,_tmpPrompt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getCollectionListById(final String id) {
    // Only one column is selected, so the value is read at index 0.
    final String _sql = "SELECT listCollection FROM ResultEntity WHERE id =?";
    // 1 is the number of placeholders this query binds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A missing row and a row whose listCollection is NULL both return null, so the return value
      // cannot tell these two cases apart.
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
  public List<ResultEntity> getResultsByCollectionId(final String collectionId) {
    // The argument is wrapped in '%' on both sides, so this matches any row whose listCollection
    // contains collectionId anywhere: "ab" matches both "ab" and "xaby". SQLite's LIKE ignores
    // ASCII case by default. A null collectionId makes the whole pattern NULL, so no row matches
    // and the list is empty.
    final String _sql = "SELECT * FROM ResultEntity WHERE listCollection LIKE '%' || ? || '%' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (collectionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Row mapping here repeats getAllResults and getById; a column change must be made in all
      // three places.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRatioWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioWidth");
      final int _cursorIndexOfRatioHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioHeight");
      final int _cursorIndexOfIdFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "idFilter");
      final int _cursorIndexOfImageResult = CursorUtil.getColumnIndexOrThrow(_cursor, "imageResult");
      final int _cursorIndexOfImageOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOriginal");
      final int _cursorIndexOfWaterMark = CursorUtil.getColumnIndexOrThrow(_cursor, "waterMark");
      final int _cursorIndexOfListCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "listCollection");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
      final List<ResultEntity> _result = new ArrayList<ResultEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ResultEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpRatioWidth;
        _tmpRatioWidth = _cursor.getInt(_cursorIndexOfRatioWidth);
        final int _tmpRatioHeight;
        _tmpRatioHeight = _cursor.getInt(_cursorIndexOfRatioHeight);
        final String _tmpIdFilter;
        if (_cursor.isNull(_cursorIndexOfIdFilter)) {
          _tmpIdFilter = null;
        } else {
          _tmpIdFilter = _cursor.getString(_cursorIndexOfIdFilter);
        }
        final String _tmpImageResult;
        if (_cursor.isNull(_cursorIndexOfImageResult)) {
          _tmpImageResult = null;
        } else {
          _tmpImageResult = _cursor.getString(_cursorIndexOfImageResult);
        }
        final String _tmpImageOriginal;
        if (_cursor.isNull(_cursorIndexOfImageOriginal)) {
          _tmpImageOriginal = null;
        } else {
          _tmpImageOriginal = _cursor.getString(_cursorIndexOfImageOriginal);
        }
        final int _tmpWaterMark;
        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
        final String _tmpListCollection;
        if (_cursor.isNull(_cursorIndexOfListCollection)) {
          _tmpListCollection = null;
        } else {
          _tmpListCollection = _cursor.getString(_cursorIndexOfListCollection);
        }
        final float _tmpStrength;
        _tmpStrength = _cursor.getFloat(_cursorIndexOfStrength);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpPrompt;
        if (_cursor.isNull(_cursorIndexOfPrompt)) {
          _tmpPrompt = null;
        } else {
          _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
        }
        _item = new ResultEntity(_tmpId,_tmpRatioWidth,_tmpRatioHeight,_tmpIdFilter,_tmpImageResult,_tmpImageOriginal,_tmpWaterMark,_tmpListCollection,_tmpStrength,_tmpGender,_tmpPrompt);
        _result.add(_item);
      }
      // An empty result gives an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ResultEntity getById(final String id) {
    // LIMIT 1 stops at the first match; with id as the primary key at most one row can match
    // anyway.
    final String _sql = "SELECT * FROM ResultEntity WHERE id =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRatioWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioWidth");
      final int _cursorIndexOfRatioHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioHeight");
      final int _cursorIndexOfIdFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "idFilter");
      final int _cursorIndexOfImageResult = CursorUtil.getColumnIndexOrThrow(_cursor, "imageResult");
      final int _cursorIndexOfImageOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOriginal");
      final int _cursorIndexOfWaterMark = CursorUtil.getColumnIndexOrThrow(_cursor, "waterMark");
      final int _cursorIndexOfListCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "listCollection");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
      final ResultEntity _result;
      // moveToFirst is false on an empty result, and the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpRatioWidth;
        _tmpRatioWidth = _cursor.getInt(_cursorIndexOfRatioWidth);
        final int _tmpRatioHeight;
        _tmpRatioHeight = _cursor.getInt(_cursorIndexOfRatioHeight);
        final String _tmpIdFilter;
        if (_cursor.isNull(_cursorIndexOfIdFilter)) {
          _tmpIdFilter = null;
        } else {
          _tmpIdFilter = _cursor.getString(_cursorIndexOfIdFilter);
        }
        final String _tmpImageResult;
        if (_cursor.isNull(_cursorIndexOfImageResult)) {
          _tmpImageResult = null;
        } else {
          _tmpImageResult = _cursor.getString(_cursorIndexOfImageResult);
        }
        final String _tmpImageOriginal;
        if (_cursor.isNull(_cursorIndexOfImageOriginal)) {
          _tmpImageOriginal = null;
        } else {
          _tmpImageOriginal = _cursor.getString(_cursorIndexOfImageOriginal);
        }
        final int _tmpWaterMark;
        _tmpWaterMark = _cursor.getInt(_cursorIndexOfWaterMark);
        final String _tmpListCollection;
        if (_cursor.isNull(_cursorIndexOfListCollection)) {
          _tmpListCollection = null;
        } else {
          _tmpListCollection = _cursor.getString(_cursorIndexOfListCollection);
        }
        final float _tmpStrength;
        _tmpStrength = _cursor.getFloat(_cursorIndexOfStrength);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpPrompt;
        if (_cursor.isNull(_cursorIndexOfPrompt)) {
          _tmpPrompt = null;
        } else {
          _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
        }
        _result = new ResultEntity(_tmpId,_tmpRatioWidth,_tmpRatioHeight,_tmpIdFilter,_tmpImageResult,_tmpImageOriginal,_tmpWaterMark,_tmpListCollection,_tmpStrength,_tmpGender,_tmpPrompt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }
}
