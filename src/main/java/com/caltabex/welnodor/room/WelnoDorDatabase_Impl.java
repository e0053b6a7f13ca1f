/*
 * Wires a four-table SQLite schema into Room and gives out one DAO instance per table for each
 * database object. Room calls createOpenHelper once; the delegate made there creates, drops,
 * validates and opens the file, and it keeps mDatabase and the invalidation tracker in sync before
 * any user callback runs. The four table names appear in clearAllTables,
 * createInvalidationTracker, dropAllTables, createAllTables and onValidateSchema, so a table added
 * or renamed must change in all five places. The DAO getters create their instances lazily and
 * share them through volatile fields.
 */
package com.caltabex.welnodor.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AdjustDao;
import app.db.AdjustDaoImpl;
import app.db.CollectionDao;
import app.db.CollectionDaoImpl;
import app.db.FavoriteDao;
import app.db.FavoriteDaoImpl;
import app.db.ResultDao;
import app.db.ResultDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WelnoDorDatabase_Impl extends WelnoDorDatabase {
   public static final int ZERO;
   public volatile CollectionDaoImpl _collectionDao;
   public volatile ResultDaoImpl _resultDao;
   public volatile FavoriteDaoImpl _favoriteDao;
   public volatile AdjustDaoImpl _adjustDao;

   static {
      ZERO = 0;
   }

   /**
    * Each DAO interface maps to an empty list, so no DAO needs a type converter. Every column in
    * the schema below is stored as plain TEXT, INTEGER or REAL.
    */
   @Override
   public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
      map.put(CollectionDao.class, Collections.emptyList());
      map.put(ResultDao.class, Collections.emptyList());
      map.put(FavoriteDao.class, Collections.emptyList());
      map.put(AdjustDao.class, Collections.emptyList());
      return map;
   }

   /**
    * Deletes every row but keeps the tables. Room already asserts against main-thread use, and
    * this repeats the check before it opens the writable database.
    */
   @Override
   public final void clearAllTables() {
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      // The four DELETEs run in one transaction, so a failure partway through rolls all of them
      // back instead of leaving some tables empty.
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `CollectionEntity`");
         _db.execSQL("DELETE FROM `ResultEntity`");
         _db.execSQL("DELETE FROM `FavoriteEntity`");
         _db.execSQL("DELETE FROM `AdjustEntity`");
         super.setTransactionSuccessful();
      } finally {
         // The checkpoint and VACUUM run in finally, after endTransaction, because SQLite refuses
         // VACUUM inside a transaction. If the caller already had an outer transaction open,
         // inTransaction stays true and VACUUM is skipped.
         super.endTransaction();
         // The checkpoint result is a cursor, and it is closed at once so it does not hold the
         // database open.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Both maps are empty, so there are no shadow tables or views. Observers are told about writes
    * to exactly these four tables, and a fifth table left off this list would never trigger a
    * change notification.
    */
   @Override
   public final InvalidationTracker createInvalidationTracker() {
      return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "CollectionEntity", "ResultEntity", "FavoriteEntity", "AdjustEntity");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The 3 passed here is the schema version that RoomOpenHelper compares with the file's
      // user_version to decide whether to create the file, migrate it or drop it.
      RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
         // Runs only when the database is rebuilt destructively. Every table is dropped, and each
         // callback's onDestructiveMigration then runs against the emptied database.
         @Override
         public final void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `CollectionEntity`");
            _db.execSQL("DROP TABLE IF EXISTS `ResultEntity`");
            _db.execSQL("DROP TABLE IF EXISTS `FavoriteEntity`");
            _db.execSQL("DROP TABLE IF EXISTS `AdjustEntity`");
            int zero = WelnoDorDatabase_Impl.ZERO;
            RoomDatabase.Callback callback;
            if (WelnoDorDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               // The size is read once before the loop. A callback added while the loop runs is
               // therefore not visited in this pass.
               for(int size = WelnoDorDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  callback = WelnoDorDatabase_Impl.this.mCallbacks.get(i);
                  callback.onDestructiveMigration(_db);
               }
            }

         }

         // Called after createAllTables on a brand-new file, so the callbacks see the full schema
         // already in place.
         @Override
         public final void onCreate(SupportSQLiteDatabase _db) {
            int zero = WelnoDorDatabase_Impl.ZERO;
            RoomDatabase.Callback callback;
            if (WelnoDorDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               for(int size = WelnoDorDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  callback = WelnoDorDatabase_Impl.this.mCallbacks.get(i);
                  callback.onCreate(_db);
               }
            }

         }

         // IF NOT EXISTS makes each statement harmless if a table is already present. Column types
         // and NOT NULL flags must match onValidateSchema exactly, or validation fails on the next
         // open.
         @Override
         public final void createAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("CREATE TABLE IF NOT EXISTS `CollectionEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `listPhoto` TEXT NOT NULL, PRIMARY KEY(`id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `ResultEntity` (`id` TEXT NOT NULL, `ratioWidth` INTEGER NOT NULL, `ratioHeight` INTEGER NOT NULL, `idFilter` TEXT NOT NULL, `imageResult` TEXT NOT NULL, `imageOriginal` TEXT NOT NULL, `waterMark` INTEGER NOT NULL, `listCollection` TEXT NOT NULL, `strength` REAL NOT NULL, `gender` TEXT NOT NULL, `prompt` TEXT NOT NULL, PRIMARY KEY(`id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `folder` TEXT NOT NULL, `before` TEXT NOT NULL, `after` TEXT NOT NULL, `thumb` TEXT NOT NULL, `theme` TEXT NOT NULL, `color` TEXT NOT NULL, PRIMARY KEY(`id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `AdjustEntity` (`galleryId` TEXT NOT NULL, `exposure` INTEGER NOT NULL, `contrast` INTEGER NOT NULL, `saturation` INTEGER NOT NULL, `shadow` INTEGER NOT NULL, `warmth` INTEGER NOT NULL, `tint` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `sharpen` INTEGER NOT NULL, `highlight` INTEGER NOT NULL, PRIMARY KEY(`galleryId`))");
            // Room's bookkeeping table holds a single row, id 42, with the schema identity hash.
            // On open, the stored hash is compared with the first hash string passed to
            // RoomOpenHelper, which is the same literal as on the next line.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id overwrites the old hash rather than adding a
            // second row.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e29e892abc598386cd8f6b5d97ae6b7')");
         }

         // Called before any migration runs, so Room's full-text-search sync triggers do not fire
         // during schema changes.
         @Override
         public final void onPreMigrate(SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
         }

         // mDatabase is set before internalInitInvalidationTracker because the tracker works on
         // the open database. Callbacks run last, so any write they make is already tracked.
         @Override
         public final void onOpen(SupportSQLiteDatabase _db) {
            int zero = WelnoDorDatabase_Impl.ZERO;
            WelnoDorDatabase_Impl.this.mDatabase = _db;
            WelnoDorDatabase_Impl.this.internalInitInvalidationTracker(_db);
            RoomDatabase.Callback callback;
            if (WelnoDorDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               for(int size = WelnoDorDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  callback = WelnoDorDatabase_Impl.this.mCallbacks.get(i);
                  callback.onOpen(_db);
               }
            }

         }

         // Intentionally empty, because no step is needed after migrating.
         @Override
         public final void onPostMigrate(SupportSQLiteDatabase _db) {
         }

         // Builds the expected shape of each table and compares it with what TableInfo.read finds
         // in the file. The tables are checked in order, and the first mismatch ends the check.
         // For example, if ResultEntity had no `prompt` column, CollectionEntity would pass,
         // ResultEntity would return false with both Expected and Found printed, and
         // FavoriteEntity and AdjustEntity would not be read. Room then refuses to open the
         // database.
         @Override
         public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            HashMap _columnsCollectionEntity = new HashMap(3);
            // The Column arguments are name, SQL type, notNull, position in the primary key (1 for
            // the key column and 0 for others), default value (null) and source. Only the key
            // column has position 1.
            _columnsCollectionEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
            _columnsCollectionEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsCollectionEntity.put("listPhoto", new TableInfo.Column("listPhoto", "TEXT", true, 0, null, 1));
            HashSet _foreignKeysCollectionEntity = new HashSet(0);
            HashSet _indicesCollectionEntity = new HashSet(0);
            TableInfo _infoCollectionEntity = new TableInfo("CollectionEntity", _columnsCollectionEntity, _foreignKeysCollectionEntity, _indicesCollectionEntity);
            TableInfo _existingCollectionEntity = TableInfo.read(_db, "CollectionEntity");
            if (!_infoCollectionEntity.equals(_existingCollectionEntity)) {
               return new RoomOpenHelper.ValidationResult(false, "CollectionEntity(com.caltabex.welnodor.room.CollectionEntity).\n Expected:\n" + _infoCollectionEntity + "\n Found:\n" + _existingCollectionEntity);
            } else {
               // Eleven columns are expected, matching the eleven in the CREATE statement for
               // ResultEntity. A map that is smaller or larger than the real table makes equals
               // fail.
               HashMap _columnsResultEntity = new HashMap(11);
               _columnsResultEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
               _columnsResultEntity.put("ratioWidth", new TableInfo.Column("ratioWidth", "INTEGER", true, 0, null, 1));
               _columnsResultEntity.put("ratioHeight", new TableInfo.Column("ratioHeight", "INTEGER", true, 0, null, 1));
               _columnsResultEntity.put("idFilter", new TableInfo.Column("idFilter", "TEXT", true, 0, null, 1));
               _columnsResultEntity.put("imageResult", new TableInfo.Column("imageResult", "TEXT", true, 0, null, 1));
               _columnsResultEntity.put("imageOriginal", new TableInfo.Column("imageOriginal", "TEXT", true, 0, null, 1));
               _columnsResultEntity.put("waterMark", new TableInfo.Column("waterMark", "INTEGER", true, 0, null, 1));
               _columnsResultEntity.put("listCollection", new TableInfo.Column("listCollection", "TEXT", true, 0, null, 1));
               _columnsResultEntity.put("strength", new TableInfo.Column("strength", "REAL", true, 0, null, 1));
               _columnsResultEntity.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
               _columnsResultEntity.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, 1));
               HashSet _foreignKeysResultEntity = new HashSet(0);
               HashSet _indicesResultEntity = new HashSet(0);
               TableInfo _infoResultEntity = new TableInfo("ResultEntity", _columnsResultEntity, _foreignKeysResultEntity, _indicesResultEntity);
               TableInfo _existingResultEntity = TableInfo.read(_db, "ResultEntity");
               if (!_infoResultEntity.equals(_existingResultEntity)) {
                  return new RoomOpenHelper.ValidationResult(false, "ResultEntity(com.caltabex.welnodor.room.ResultEntity).\n Expected:\n" + _infoResultEntity + "\n Found:\n" + _existingResultEntity);
               } else {
                  HashMap _columnsFavoriteEntity = new HashMap(8);
                  _columnsFavoriteEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                  _columnsFavoriteEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("before", new TableInfo.Column("before", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("after", new TableInfo.Column("after", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
                  _columnsFavoriteEntity.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
                  HashSet _foreignKeysFavoriteEntity = new HashSet(0);
                  HashSet _indicesFavoriteEntity = new HashSet(0);
                  TableInfo _infoFavoriteEntity = new TableInfo("FavoriteEntity", _columnsFavoriteEntity, _foreignKeysFavoriteEntity, _indicesFavoriteEntity);
                  TableInfo _existingFavoriteEntity = TableInfo.read(_db, "FavoriteEntity");
                  if (!_infoFavoriteEntity.equals(_existingFavoriteEntity)) {
                     return new RoomOpenHelper.ValidationResult(false, "FavoriteEntity(com.caltabex.welnodor.room.FavoriteEntity).\n Expected:\n" + _infoFavoriteEntity + "\n Found:\n" + _existingFavoriteEntity);
                  } else {
                     // The primary key here is galleryId rather than id, so at most one row of
                     // adjustment values can exist for each galleryId.
                     HashMap _columnsAdjustEntity = new HashMap(10);
                     _columnsAdjustEntity.put("galleryId", new TableInfo.Column("galleryId", "TEXT", true, 1, null, 1));
                     _columnsAdjustEntity.put("exposure", new TableInfo.Column("exposure", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("contrast", new TableInfo.Column("contrast", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("saturation", new TableInfo.Column("saturation", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("shadow", new TableInfo.Column("shadow", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("warmth", new TableInfo.Column("warmth", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("tint", new TableInfo.Column("tint", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("brightness", new TableInfo.Column("brightness", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("sharpen", new TableInfo.Column("sharpen", "INTEGER", true, 0, null, 1));
                     _columnsAdjustEntity.put("highlight", new TableInfo.Column("highlight", "INTEGER", true, 0, null, 1));
                     HashSet _foreignKeysAdjustEntity = new HashSet(0);
                     HashSet _indicesAdjustEntity = new HashSet(0);
                     TableInfo _infoAdjustEntity = new TableInfo("AdjustEntity", _columnsAdjustEntity, _foreignKeysAdjustEntity, _indicesAdjustEntity);
                     TableInfo _existingAdjustEntity = TableInfo.read(_db, "AdjustEntity");
                     if (!_infoAdjustEntity.equals(_existingAdjustEntity)) {
                        return new RoomOpenHelper.ValidationResult(false, "AdjustEntity(com.caltabex.welnodor.room.AdjustEntity).\n Expected:\n" + _infoAdjustEntity + "\n Found:\n" + _existingAdjustEntity);
                     } else {
                        // Reached only after all four tables match.
                        return new RoomOpenHelper.ValidationResult(true, null);
                     }
                  }
               }
            }
         }
      }, "3e29e892abc598386cd8f6b5d97ae6b7", "0d110dc5db95fd224c38c16b3e9d12b4");
      // The RoomOpenHelper is installed as the SQLite callback, so the platform's open, create and
      // upgrade events reach the delegate above. The file name comes from the configuration.
      SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
              .name(configuration.name).callback(helper).build();
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   /**
    * Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    * check under the lock stops two threads that both saw null from building two instances. If the
    * field were not volatile, a thread could see a partly built instance.
    */
   @Override
   public final ResultDao getResultDao() {
      if (this._resultDao != null) {
         return this._resultDao;
      }
      synchronized (this) {
         if (this._resultDao == null) {
            this._resultDao = new ResultDaoImpl(this);
         }
         return this._resultDao;
      }
   }

   @Override
   public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // No auto-migration specs or auto-migrations exist, so upgrades rely only on the manual
      // migrations in WelnoDorDatabase.
      return new HashSet<>();
   }

   /**
    * Same lazy pattern as getResultDao, using the same lock on this.
    */
   @Override
   public final AdjustDao getAdjustDao() {
      if (this._adjustDao != null) {
         return this._adjustDao;
      }
      synchronized (this) {
         if (this._adjustDao == null) {
            this._adjustDao = new AdjustDaoImpl(this);
         }
         return this._adjustDao;
      }
   }

   /**
    * Same lazy pattern. Every caller gets the one CollectionDaoImpl that is bound to this
    * database.
    */
   @Override
   public final CollectionDao getCollectionDao() {
      if (this._collectionDao != null) {
         return this._collectionDao;
      }
      synchronized (this) {
         if (this._collectionDao == null) {
            this._collectionDao = new CollectionDaoImpl(this);
         }
         return this._collectionDao;
      }
   }

   /**
    * Same lazy pattern. The first call builds the FavoriteDaoImpl, and later calls return the
    * cached field without taking the lock.
    */
   @Override
   public final FavoriteDao getFavoriteDao() {
      if (this._favoriteDao != null) {
         return this._favoriteDao;
      }
      synchronized (this) {
         if (this._favoriteDao == null) {
            this._favoriteDao = new FavoriteDaoImpl(this);
         }
         return this._favoriteDao;
      }
   }

   /**
    * The spec map is ignored. Arrays.asList of an empty array gives a fixed-size empty list, which
    * Room reads as having no automatic migrations.
    */
   @Override
   public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList(new Migration[0]);
   }
}
