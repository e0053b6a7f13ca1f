/*
 * Adds theme and color to FavoriteEntity and prompt to ResultEntity. Each new column is NOT NULL
 * with a default, so rows already in the table still get a value.
 */
package welnodor.data

import migration.Migration
import sqldb.SqlDatabase

public class AddColumnsMigration : Migration {
  public constructor(startVersion: Int, endVersion: Int) : super(startVersion, endVersion) {
  }

  public override fun migrate(database: SqlDatabase) {
    database.execSql("ALTER TABLE FavoriteEntity  ADD COLUMN theme TEXT NOT NULL DEFAULT ''")
    database.execSql("ALTER TABLE FavoriteEntity  ADD COLUMN color TEXT NOT NULL DEFAULT ''")
    database.execSql("ALTER TABLE ResultEntity  ADD COLUMN prompt TEXT NOT NULL DEFAULT ''")
  }
}
