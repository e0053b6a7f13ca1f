/*
 * Holds the shared, reusable SQL statement that deletes the ResultEntity row whose id matches its
 * one bound parameter.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByIdStatement extends SharedSQLiteStatement {
	@Override
	public final String createQuery() {
		return "DELETE FROM ResultEntity WHERE id = ?";
	}
	
	
	public DeleteByIdStatement(RoomDatabase roomDatabase) {
		super(roomDatabase);
	}
}
