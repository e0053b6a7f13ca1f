/*
 * Adds theme and color to FavoriteEntity and prompt to ResultEntity. Each new column is NOT NULL
 * with a default, so rows already in the table still get a value.
 */
package welnodor.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

public class AddColumnsMigration : Migration {
  public constructor(startVersion: Int, endVersion: Int) : super(startVersion, endVersion) {
  }

  public override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE FavoriteEntity  ADD COLUMN theme TEXT NOT NULL DEFAULT ''")
    database.execSQL("ALTER TABLE FavoriteEntity  ADD COLUMN color TEXT NOT NULL DEFAULT ''")
    database.execSQL("ALTER TABLE ResultEntity  ADD COLUMN prompt TEXT NOT NULL DEFAULT ''")
  }
}
