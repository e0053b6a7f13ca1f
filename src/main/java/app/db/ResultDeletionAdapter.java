/*
 * Builds a DELETE keyed on id and binds an entity's id to it; a null id binds SQL NULL, which
 * matches no row.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ResultDeletionAdapter extends EntityDeletionOrUpdateAdapter {
	@Override
	public final String createQuery() {
		return "DELETE FROM `ResultEntity` WHERE `id` = ?";
	}
	
	@Override
	public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
		// Only id is read, so other fields never affect which row is deleted.
		String id = ((ResultEntity) object).id;
		if (id == null) {
			supportSQLiteStatement.bindNull(1);
		} else {
			supportSQLiteStatement.bindString(1, id);
		}
	}
	
	
	public ResultDeletionAdapter(RoomDatabase roomDatabase) {
		super(roomDatabase);
	}
}
