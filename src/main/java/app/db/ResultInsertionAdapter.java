/*
 * Binds every field of a ResultEntity to the eleven placeholders of an INSERT OR REPLACE, so
 * inserting a row whose id already exists replaces the old row. Room's insertion adapter calls
 * bind for each entity it writes.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ResultInsertionAdapter extends EntityInsertionAdapter {
	@Override
	public final String createQuery() {
		return "INSERT OR REPLACE INTO `ResultEntity` (`id`,`ratioWidth`,`ratioHeight`,`idFilter`,`imageResult`,`imageOriginal`,`waterMark`,`listCollection`,`strength`,`gender`,`prompt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	@Override
	public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
		// The cast assumes only ResultEntity objects reach this adapter; any other type throws
		// ClassCastException.
		ResultEntity resultEntity = (ResultEntity) object;
		String id = resultEntity.id;
		// Each String field binds SQL NULL when null instead of passing null to bindString.
		if (id == null) {
			supportSQLiteStatement.bindNull(1);
		} else {
			supportSQLiteStatement.bindString(1, id);
		}
		// Parameter indexes follow the column list in createQuery; the int fields widen to long
		// for bindLong.
		supportSQLiteStatement.bindLong(2, resultEntity.ratioWidth);
		supportSQLiteStatement.bindLong(3, resultEntity.ratioHeight);
		String idFilter = resultEntity.idFilter;
		if (idFilter == null) {
			supportSQLiteStatement.bindNull(4);
		} else {
			supportSQLiteStatement.bindString(4, idFilter);
		}
		String imageResult = resultEntity.imageResult;
		if (imageResult == null) {
			supportSQLiteStatement.bindNull(5);
		} else {
			supportSQLiteStatement.bindString(5, imageResult);
		}
		String imageOriginal = resultEntity.imageOriginal;
		if (imageOriginal == null) {
			supportSQLiteStatement.bindNull(6);
		} else {
			supportSQLiteStatement.bindString(6, imageOriginal);
		}
		supportSQLiteStatement.bindLong(7, resultEntity.waterMark);
		String listCollection = resultEntity.listCollection;
		if (listCollection == null) {
			supportSQLiteStatement.bindNull(8);
		} else {
			supportSQLiteStatement.bindString(8, listCollection);
		}
		// The float widens to double, which keeps its value exactly.
		supportSQLiteStatement.bindDouble(9, resultEntity.strength);
		String gender = resultEntity.gender;
		if (gender == null) {
			supportSQLiteStatement.bindNull(10);
		} else {
			supportSQLiteStatement.bindString(10, gender);
		}
		String prompt = resultEntity.prompt;
		if (prompt == null) {
			supportSQLiteStatement.bindNull(11);
		} else {
			supportSQLiteStatement.bindString(11, prompt);
		}
	}
	
	
	public ResultInsertionAdapter(RoomDatabase roomDatabase) {
		super(roomDatabase);
	}
}
