/*
 * Supplies the schema hooks that WelnoDorDatabase_Impl runs over a SqlConnection. Method a
 * creates the four entity tables plus room_master_table, and c drops the four entity tables.
 * Method s passes the opened connection back to the database, and u delegates to
 * RoomUtils.prepareMigration. Method v compares each table with an expected TableInfo, in the
 * order CollectionEntity, ResultEntity, FavoriteEntity, AdjustEntity, and returns at the first
 * mismatch, so tables after it go unchecked. The string written into room_master_table repeats the
 * first string passed to the superclass constructor.
 */
package welnodor.data

import androidx.datastore.preferences.protobuf.p1_2
import androidx.emoji2.text.g
import com.caltabex.welnodor.room.WelnoDorDatabase_Impl
import db.ValidationResult
import dbutil.RoomUtils
import schema.ColumnInfo
import schema.TableInfo
import sqlite.SqlConnection
import sqlutil.ConnectionUtils

// Creates, drops and validates the tables of the database.
public class SchemaCallback(
  @JvmField public val database: WelnoDorDatabase_Impl,
) : g(3,
    "3e29e892abc598386cd8f6b5d97ae6b7",
    "0d92708debcbb7e62be486be5b069e07") {
  /**
   * CREATE TABLE IF NOT EXISTS lets this run on a database that already holds some of the tables
   * without failing. Each column list here must stay in step with the ColumnInfo maps in v and
   * with the entity classes.
   */
  public override fun a(connection: SqlConnection) {
    ConnectionUtils.execSql(connection, "CREATE TABLE IF NOT EXISTS `CollectionEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `listPhoto` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // ResultEntity is created with prompt already present, so a fresh database gets the column
    // here, while older ones get it from AddColumnsMigration.
    ConnectionUtils.execSql(connection, "CREATE TABLE IF NOT EXISTS `ResultEntity` (`id` TEXT NOT NULL, `ratioWidth` INTEGER NOT NULL, `ratioHeight` INTEGER NOT NULL, `idFilter` TEXT NOT NULL, `imageResult` TEXT NOT NULL, `imageOriginal` TEXT NOT NULL, `waterMark` INTEGER NOT NULL, `listCollection` TEXT NOT NULL, `strength` REAL NOT NULL, `gender` TEXT NOT NULL, `prompt` TEXT NOT NULL, PRIMARY KEY(`id`))")
    ConnectionUtils.execSql(connection, "CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `folder` TEXT NOT NULL, `before` TEXT NOT NULL, `after` TEXT NOT NULL, `thumb` TEXT NOT NULL, `theme` TEXT NOT NULL, `color` TEXT NOT NULL, PRIMARY KEY(`id`))")
    ConnectionUtils.execSql(connection, "CREATE TABLE IF NOT EXISTS `AdjustEntity` (`galleryId` TEXT NOT NULL, `exposure` INTEGER NOT NULL, `contrast` INTEGER NOT NULL, `saturation` INTEGER NOT NULL, `shadow` INTEGER NOT NULL, `warmth` INTEGER NOT NULL, `tint` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `sharpen` INTEGER NOT NULL, `highlight` INTEGER NOT NULL, PRIMARY KEY(`galleryId`))")
    ConnectionUtils.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash instead of
    // failing on the duplicate key.
    ConnectionUtils.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e29e892abc598386cd8f6b5d97ae6b7')")
  }

  /**
   * Drops only the four entity tables and leaves room_master_table in place. IF EXISTS turns a
   * missing table into a no-op.
   */
  public override fun c(connection: SqlConnection) {
    ConnectionUtils.execSql(connection, "DROP TABLE IF EXISTS `CollectionEntity`")
    ConnectionUtils.execSql(connection, "DROP TABLE IF EXISTS `ResultEntity`")
    ConnectionUtils.execSql(connection, "DROP TABLE IF EXISTS `FavoriteEntity`")
    ConnectionUtils.execSql(connection, "DROP TABLE IF EXISTS `AdjustEntity`")
  }

  public override fun r(connection: SqlConnection) {
  }

  public override fun s(connection: SqlConnection) {
    // Passes the opened connection on to WelnoDorDatabase_Impl.onConnectionOpened; nothing else
    // happens in this hook.
    database.onConnectionOpened(connection)
  }

  public override fun t(connection: SqlConnection) {
  }

  public override fun u(connection: SqlConnection) {
    // Only delegates to RoomUtils.prepareMigration with the same connection.
    RoomUtils.prepareMigration(connection)
  }

  /**
   * Builds an expected TableInfo for each table and compares it with the TableInfo that p1_2.k
   * returns for the same table name. On the first inequality it returns false with a message
   * showing both infos. Only when all four tables match does it return a null message and true.
   */
  public override fun v(connection: SqlConnection): ValidationResult {
    val `_columnsCollectionEntity`: MutableMap<String, ColumnInfo> = LinkedHashMap()
    // In each ColumnInfo the first argument is 1 only for the primary-key column and 0 otherwise,
    // matching PRIMARY KEY in a. Every column passes null and true as its last two arguments.
    `_columnsCollectionEntity`.put("id", ColumnInfo(1, 1, "id", "TEXT", null, true))
    `_columnsCollectionEntity`.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
    `_columnsCollectionEntity`.put("listPhoto", ColumnInfo(0, 1, "listPhoto", "TEXT", null, true))
    // The foreign-key and index sets are empty because the CREATE statements in a declare neither.
    // Adding either to a table means adding it here too.
    val `_foreignKeysCollectionEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_indicesCollectionEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_infoCollectionEntity`: TableInfo = TableInfo("CollectionEntity", `_columnsCollectionEntity`, `_foreignKeysCollectionEntity`, `_indicesCollectionEntity`)
    val `_existingCollectionEntity`: TableInfo = p1_2.k(connection, "CollectionEntity")
    // On a mismatch this returns at once with false, and the message names the table and prints
    // the expected and found infos.
    if (!_infoCollectionEntity.equals(`_existingCollectionEntity`)) {
      return ValidationResult("""
          |CollectionEntity(com.caltabex.welnodor.room.CollectionEntity).
          | Expected:
          |${_infoCollectionEntity}
          | Found:
          |${_existingCollectionEntity}
          """.trimMargin(), 0, false)
    }
    // The expected ResultEntity columns include prompt, the column AddColumnsMigration adds to
    // older tables.
    val `_columnsResultEntity`: MutableMap<String, ColumnInfo> = LinkedHashMap()
    `_columnsResultEntity`.put("id", ColumnInfo(1, 1, "id", "TEXT", null, true))
    `_columnsResultEntity`.put("ratioWidth", ColumnInfo(0, 1, "ratioWidth", "INTEGER", null, true))
    `_columnsResultEntity`.put("ratioHeight", ColumnInfo(0, 1, "ratioHeight", "INTEGER", null, true))
    `_columnsResultEntity`.put("idFilter", ColumnInfo(0, 1, "idFilter", "TEXT", null, true))
    `_columnsResultEntity`.put("imageResult", ColumnInfo(0, 1, "imageResult", "TEXT", null, true))
    `_columnsResultEntity`.put("imageOriginal", ColumnInfo(0, 1, "imageOriginal", "TEXT", null, true))
    `_columnsResultEntity`.put("waterMark", ColumnInfo(0, 1, "waterMark", "INTEGER", null, true))
    `_columnsResultEntity`.put("listCollection", ColumnInfo(0, 1, "listCollection", "TEXT", null, true))
    // strength is the only REAL column in the schema, matching the Float field in ResultEntity.
    `_columnsResultEntity`.put("strength", ColumnInfo(0, 1, "strength", "REAL", null, true))
    `_columnsResultEntity`.put("gender", ColumnInfo(0, 1, "gender", "TEXT", null, true))
    `_columnsResultEntity`.put("prompt", ColumnInfo(0, 1, "prompt", "TEXT", null, true))
    val `_foreignKeysResultEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_indicesResultEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_infoResultEntity`: TableInfo = TableInfo("ResultEntity", `_columnsResultEntity`, `_foreignKeysResultEntity`, `_indicesResultEntity`)
    val `_existingResultEntity`: TableInfo = p1_2.k(connection, "ResultEntity")
    if (!_infoResultEntity.equals(`_existingResultEntity`)) {
      return ValidationResult("""
          |ResultEntity(com.caltabex.welnodor.room.ResultEntity).
          | Expected:
          |${_infoResultEntity}
          | Found:
          |${_existingResultEntity}
          """.trimMargin(), 0, false)
    }
    val `_columnsFavoriteEntity`: MutableMap<String, ColumnInfo> = LinkedHashMap()
    `_columnsFavoriteEntity`.put("id", ColumnInfo(1, 1, "id", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("folder", ColumnInfo(0, 1, "folder", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("before", ColumnInfo(0, 1, "before", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("after", ColumnInfo(0, 1, "after", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("thumb", ColumnInfo(0, 1, "thumb", "TEXT", null, true))
    // theme and color are the two columns AddColumnsMigration adds to FavoriteEntity, so they are
    // expected here as well.
    `_columnsFavoriteEntity`.put("theme", ColumnInfo(0, 1, "theme", "TEXT", null, true))
    `_columnsFavoriteEntity`.put("color", ColumnInfo(0, 1, "color", "TEXT", null, true))
    val `_foreignKeysFavoriteEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_indicesFavoriteEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_infoFavoriteEntity`: TableInfo = TableInfo("FavoriteEntity", `_columnsFavoriteEntity`, `_foreignKeysFavoriteEntity`, `_indicesFavoriteEntity`)
    val `_existingFavoriteEntity`: TableInfo = p1_2.k(connection, "FavoriteEntity")
    if (!_infoFavoriteEntity.equals(`_existingFavoriteEntity`)) {
      return ValidationResult("""
          |FavoriteEntity(com.caltabex.welnodor.room.FavoriteEntity).
          | Expected:
          |${_infoFavoriteEntity}
          | Found:
          |${_existingFavoriteEntity}
          """.trimMargin(), 0, false)
    }
    val `_columnsAdjustEntity`: MutableMap<String, ColumnInfo> = LinkedHashMap()
    // AdjustEntity is keyed by galleryId rather than id, so galleryId is the column whose first
    // argument is 1.
    `_columnsAdjustEntity`.put("galleryId", ColumnInfo(1, 1, "galleryId", "TEXT", null, true))
    `_columnsAdjustEntity`.put("exposure", ColumnInfo(0, 1, "exposure", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("contrast", ColumnInfo(0, 1, "contrast", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("saturation", ColumnInfo(0, 1, "saturation", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("shadow", ColumnInfo(0, 1, "shadow", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("warmth", ColumnInfo(0, 1, "warmth", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("tint", ColumnInfo(0, 1, "tint", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("brightness", ColumnInfo(0, 1, "brightness", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("sharpen", ColumnInfo(0, 1, "sharpen", "INTEGER", null, true))
    `_columnsAdjustEntity`.put("highlight", ColumnInfo(0, 1, "highlight", "INTEGER", null, true))
    val `_foreignKeysAdjustEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_indicesAdjustEntity`: MutableSet<Nothing> = mutableSetOf()
    val `_infoAdjustEntity`: TableInfo = TableInfo("AdjustEntity", `_columnsAdjustEntity`, `_foreignKeysAdjustEntity`, `_indicesAdjustEntity`)
    val `_existingAdjustEntity`: TableInfo = p1_2.k(connection, "AdjustEntity")
    if (!_infoAdjustEntity.equals(`_existingAdjustEntity`)) {
      return ValidationResult("""
          |AdjustEntity(com.caltabex.welnodor.room.AdjustEntity).
          | Expected:
          |${_infoAdjustEntity}
          | Found:
          |${_existingAdjustEntity}
          """.trimMargin(), 0, false)
    }
    // Reached only when all four tables matched; the null message and true mark success.
    return ValidationResult(null, 0, true)
  }
}
