/*
 * Shared, reusable statement that sets listCollection on the row with a given id; parameter 1 is
 * the value, 2 the id.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateListCollectionStatement extends SharedSQLiteStatement {
	@Override
	public final String createQuery() {
		return "UPDATE ResultEntity SET listCollection = ? WHERE id = ?";
	}
	
	
	public UpdateListCollectionStatement(RoomDatabase roomDatabase) {
		super(roomDatabase);
	}
}
