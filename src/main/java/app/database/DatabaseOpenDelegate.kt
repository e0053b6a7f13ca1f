/*
 * Creates, drops and validates the SQLite schema for four Room tables, and hooks Room's open and
 * migration callbacks for this database. Room calls createAllTables on a fresh file, and the
 * master-table row written there records the identity hash. onValidateSchema rebuilds the expected
 * TableInfo for each table and compares it with what TableInfo.read finds on the connection.
 * onOpen hands each connection to the database's invalidation tracker, and onPreMigrate clears FTS
 * sync triggers before migrations run. The column lists in onValidateSchema must stay in step with
 * the CREATE TABLE strings, or validation reports a mismatch.
 */
package app.database

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.caltabex.welnodor.room.WelnoDorDatabase_Impl

import java.util.LinkedHashMap

/**
 * Version 3 is the schema version passed to Room, and the second argument is the identity hash
 * that createAllTables also writes into room_master_table, so both copies must change together.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "UNUSED_ANONYMOUS_PARAMETER")
internal class DatabaseOpenDelegate(private val database: WelnoDorDatabase_Impl) :
    RoomOpenDelegate(3, "3e29e892abc598386cd8f6b5d97ae6b7", "0d0d8159b5ea2c981d2ec8731f99386b") {

  /**
   * Every statement uses IF NOT EXISTS, so running this against a database that already has these
   * tables leaves their rows untouched.
   */
  public override fun createAllTables(connection: SQLiteConnection) {
    // Each table has a single TEXT primary key and every column is NOT NULL, matching the
    // notNull=true flags in onValidateSchema.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `CollectionEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `listPhoto` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `ResultEntity` (`id` TEXT NOT NULL, `ratioWidth` INTEGER NOT NULL, `ratioHeight` INTEGER NOT NULL, `idFilter` TEXT NOT NULL, `imageResult` TEXT NOT NULL, `imageOriginal` TEXT NOT NULL, `waterMark` INTEGER NOT NULL, `listCollection` TEXT NOT NULL, `strength` REAL NOT NULL, `gender` TEXT NOT NULL, `prompt` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `folder` TEXT NOT NULL, `before` TEXT NOT NULL, `after` TEXT NOT NULL, `thumb` TEXT NOT NULL, `theme` TEXT NOT NULL, `color` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // AdjustEntity is keyed by galleryId rather than id, and onValidateSchema gives galleryId
    // primary-key position 1 to match.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `AdjustEntity` (`galleryId` TEXT NOT NULL, `exposure` INTEGER NOT NULL, `contrast` INTEGER NOT NULL, `saturation` INTEGER NOT NULL, `shadow` INTEGER NOT NULL, `warmth` INTEGER NOT NULL, `tint` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `sharpen` INTEGER NOT NULL, `highlight` INTEGER NOT NULL, PRIMARY KEY(`galleryId`))")
    // The master table holds one row with id 42, and INSERT OR REPLACE overwrites it, so
    // re-running creation does not add a second row.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e29e892abc598386cd8f6b5d97ae6b7')")
  }

  /**
   * Drops only the four entity tables and leaves room_master_table in place; IF EXISTS keeps the
   * call from failing when a table is already gone.
   */
  public override fun dropAllTables(connection: SQLiteConnection) {
    connection.execSQL("DROP TABLE IF EXISTS `CollectionEntity`")
    connection.execSQL("DROP TABLE IF EXISTS `ResultEntity`")
    connection.execSQL("DROP TABLE IF EXISTS `FavoriteEntity`")
    connection.execSQL("DROP TABLE IF EXISTS `AdjustEntity`")
  }

  /**
   * No extra work after creation, since the tables and the hash row come entirely from
   * createAllTables.
   */
  public override fun onCreate(connection: SQLiteConnection) {
  }

  /**
   * Passes each newly opened connection to the owning database's invalidation tracker setup.
   */
  public override fun onOpen(connection: SQLiteConnection) {
    database.internalInitInvalidationTracker(connection)
  }

  /**
   * Removes Room's FTS sync triggers before any migration step runs.
   */
  public override fun onPreMigrate(connection: SQLiteConnection) {
    dropFtsSyncTriggers(connection)
  }

  /**
   * Nothing extra runs after migrations.
   */
  public override fun onPostMigrate(connection: SQLiteConnection) {
  }

  /**
   * Checks the tables in the order CollectionEntity, ResultEntity, FavoriteEntity, AdjustEntity
   * and returns at the first mismatch. A failure message therefore names only one table, even if
   * several differ.
   */
  public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
    // LinkedHashMap keeps insertion order, so the Expected text lists columns in the same order as
    // the CREATE TABLE statement.
    val _columnsCollectionEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    // Column arguments are name, type, notNull, primary-key position, default value and origin.
    // For id, true and 1 mean NOT NULL and first column of the key. On the other columns, 0 means
    // not part of the key, and null means no default.
    _columnsCollectionEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollectionEntity.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollectionEntity.put("listPhoto", TableInfo.Column("listPhoto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // Empty sets declare that the table is expected to have no foreign keys and no indices.
    val _foreignKeysCollectionEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCollectionEntity: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCollectionEntity: TableInfo = TableInfo("CollectionEntity", _columnsCollectionEntity, _foreignKeysCollectionEntity, _indicesCollectionEntity)
    // Reads the table's actual columns, foreign keys and indices from the open connection.
    val _existingCollectionEntity: TableInfo = TableInfo.read(connection, "CollectionEntity")
    // A difference in any column's type, nullability or key position makes the whole table fail.
    if (!_infoCollectionEntity.equals(_existingCollectionEntity)) {
      // The message names the table and prints the expected and found TableInfo one after the
      // other, so the difference can be compared by eye. trimMargin strips the leading pipes and
      // the indentation.
      return ValidationResult(false, """
          |CollectionEntity(com.caltabex.welnodor.room.CollectionEntity).
          | Expected:
          |""".trimMargin() + _infoCollectionEntity + """
          |
          | Found:
          |""".trimMargin() + _existingCollectionEntity)
    }
    // Same check for ResultEntity, where strength is the only REAL column and waterMark,
    // ratioWidth and ratioHeight are INTEGER.
    val _columnsResultEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsResultEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("ratioWidth", TableInfo.Column("ratioWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("ratioHeight", TableInfo.Column("ratioHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("idFilter", TableInfo.Column("idFilter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("imageResult", TableInfo.Column("imageResult", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("imageOriginal", TableInfo.Column("imageOriginal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("waterMark", TableInfo.Column("waterMark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("listCollection", TableInfo.Column("listCollection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("strength", TableInfo.Column("strength", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsResultEntity.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysResultEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesResultEntity: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoResultEntity: TableInfo = TableInfo("ResultEntity", _columnsResultEntity, _foreignKeysResultEntity, _indicesResultEntity)
    val _existingResultEntity: TableInfo = TableInfo.read(connection, "ResultEntity")
    if (!_infoResultEntity.equals(_existingResultEntity)) {
      return ValidationResult(false, """
          |ResultEntity(com.caltabex.welnodor.room.ResultEntity).
          | Expected:
          |""".trimMargin() + _infoResultEntity + """
          |
          | Found:
          |""".trimMargin() + _existingResultEntity)
    }
    // FavoriteEntity check: eight TEXT columns with id as the key.
    val _columnsFavoriteEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsFavoriteEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("folder", TableInfo.Column("folder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("before", TableInfo.Column("before", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("after", TableInfo.Column("after", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("thumb", TableInfo.Column("thumb", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("theme", TableInfo.Column("theme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFavoriteEntity.put("color", TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFavoriteEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFavoriteEntity: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoFavoriteEntity: TableInfo = TableInfo("FavoriteEntity", _columnsFavoriteEntity, _foreignKeysFavoriteEntity, _indicesFavoriteEntity)
    val _existingFavoriteEntity: TableInfo = TableInfo.read(connection, "FavoriteEntity")
    if (!_infoFavoriteEntity.equals(_existingFavoriteEntity)) {
      return ValidationResult(false, """
          |FavoriteEntity(com.caltabex.welnodor.room.FavoriteEntity).
          | Expected:
          |""".trimMargin() + _infoFavoriteEntity + """
          |
          | Found:
          |""".trimMargin() + _existingFavoriteEntity)
    }
    // AdjustEntity check: galleryId is the TEXT key and the nine adjustment values are INTEGER.
    val _columnsAdjustEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsAdjustEntity.put("galleryId", TableInfo.Column("galleryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("exposure", TableInfo.Column("exposure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("contrast", TableInfo.Column("contrast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("saturation", TableInfo.Column("saturation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("shadow", TableInfo.Column("shadow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("warmth", TableInfo.Column("warmth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("tint", TableInfo.Column("tint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("brightness", TableInfo.Column("brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("sharpen", TableInfo.Column("sharpen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustEntity.put("highlight", TableInfo.Column("highlight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAdjustEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAdjustEntity: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoAdjustEntity: TableInfo = TableInfo("AdjustEntity", _columnsAdjustEntity, _foreignKeysAdjustEntity, _indicesAdjustEntity)
    val _existingAdjustEntity: TableInfo = TableInfo.read(connection, "AdjustEntity")
    if (!_infoAdjustEntity.equals(_existingAdjustEntity)) {
      return ValidationResult(false, """
          |AdjustEntity(com.caltabex.welnodor.room.AdjustEntity).
          | Expected:
          |""".trimMargin() + _infoAdjustEntity + """
          |
          | Found:
          |""".trimMargin() + _existingAdjustEntity)
    }
    // Reached only when all four tables matched.
    return ValidationResult(true, null)
  }
}
