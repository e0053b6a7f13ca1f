/*
 * Runs the AdjustDao operations against a RoomDatabase. The lookup builds a pooled query and maps
 * the first result row into an AdjustEntity. Insert and delete run inside a transaction, using an
 * adapter and a shared statement created once in the constructor. Each method asserts it is not
 * inside a suspending transaction before touching the database.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdjustDaoImpl implements AdjustDao {
  /**
   * Database that every query, transaction and helper object below runs against.
   */
  public final RoomDatabase database;

  public final AdjustInsertAdapter insertAdapter;

  /**
   * Shared compiled delete statement; acquired for each call and released after the transaction
   * ends.
   */
  public final AdjustDeleteByIdStatement deleteByIdStatement;

  public AdjustDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new AdjustInsertAdapter(database);
    // The entity delete adapter is created but not kept.
    new AdjustDeleteAdapter(database);
    this.deleteByIdStatement = new AdjustDeleteByIdStatement(database);
  }

  @Override
  public AdjustEntity findByGalleryId(String galleryId) {
    final String _sql = "SELECT * FROM AdjustEntity WHERE galleryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and since galleryId = NULL is never true, the cursor is empty and
    // the method returns null.
    if (galleryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, galleryId);
    }
    database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before any row is read; a missing column throws
      // instead of reading the wrong value.
      final int _cursorIndexOfGalleryId = CursorUtil.getColumnIndexOrThrow(_cursor, "galleryId");
      final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
      final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfShadow = CursorUtil.getColumnIndexOrThrow(_cursor, "shadow");
      final int _cursorIndexOfWarmth = CursorUtil.getColumnIndexOrThrow(_cursor, "warmth");
      final int _cursorIndexOfTint = CursorUtil.getColumnIndexOrThrow(_cursor, "tint");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfSharpen = CursorUtil.getColumnIndexOrThrow(_cursor, "sharpen");
      final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
      final AdjustEntity _result;
      // Only the first row is read; galleryId is the primary key, so a match yields at most one
      // row.
      if (_cursor.moveToFirst()) {
        final String _tmpGalleryId;
        if (_cursor.isNull(_cursorIndexOfGalleryId)) {
          _tmpGalleryId = null;
        } else {
          _tmpGalleryId = _cursor.getString(_cursorIndexOfGalleryId);
        }
        final int _tmpExposure;
        _tmpExposure = _cursor.getInt(_cursorIndexOfExposure);
        final int _tmpContrast;
        _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
        final int _tmpSaturation;
        _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        final int _tmpShadow;
        _tmpShadow = _cursor.getInt(_cursorIndexOfShadow);
        final int _tmpWarmth;
        _tmpWarmth = _cursor.getInt(_cursorIndexOfWarmth);
        final int _tmpTint;
        _tmpTint = _cursor.getInt(_cursorIndexOfTint);
        final int _tmpBrightness;
        _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        final int _tmpSharpen;
        _tmpSharpen = _cursor.getInt(_cursorIndexOfSharpen);
        final int _tmpHighlight;
        _tmpHighlight = _cursor.getInt(_cursorIndexOfHighlight);
        _result = new AdjustEntity(_tmpGalleryId,_tmpExposure,_tmpContrast,_tmpSaturation,_tmpShadow,_tmpWarmth,_tmpTint,_tmpBrightness,_tmpSharpen,_tmpHighlight);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the query to Room's pool happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(AdjustEntity adjust) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(adjust);
      // Without this call, endTransaction rolls the insert back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByGalleryId(String galleryId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    if (galleryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, galleryId);
    }
    // The statement is bound before the transaction begins; the release in finally frees it for
    // the next caller even if the delete fails.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }
}
