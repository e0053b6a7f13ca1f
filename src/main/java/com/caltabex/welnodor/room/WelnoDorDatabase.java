/*
 * Declares the database's four abstract DAO getters for subclasses to implement, next to a shared
 * INSTANCE slot, a LOCK object and the migration from schema version 2 to 3.
 */
package com.caltabex.welnodor.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import welnodor.data.AddColumnsMigration;
import app.db.AdjustDao;
import app.db.AdjustEntity;
import app.db.CollectionDao;
import app.db.CollectionEntity;
import app.db.FavoriteDao;
import app.db.FavoriteEntity;
import app.db.ResultDao;
import app.db.ResultEntity;

@Database(entities = {CollectionEntity.class, ResultEntity.class, FavoriteEntity.class, AdjustEntity.class}, version = 3)
public abstract class WelnoDorDatabase extends RoomDatabase {
    public abstract FavoriteDao getFavoriteDao();

    public abstract AdjustDao getAdjustDao();

    public abstract ResultDao getResultDao();

    public abstract CollectionDao getCollectionDao();

    /**
     * volatile, so a write by one thread is visible to other threads that read the field without
     * holding a lock.
     */
    public static volatile WelnoDorDatabase INSTANCE;
    public static final Object LOCK = new Object();

    // Schema migration from version 2 to version 3
    public static final AddColumnsMigration MIGRATION_2_3 = new AddColumnsMigration(2, 3);

    /** One database per process; main-thread queries are allowed, as the start runs them on the main thread. */
    public static WelnoDorDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), WelnoDorDatabase.class, "welnodor.db")
                            .addMigrations(MIGRATION_2_3).allowMainThreadQueries().build();
                }
            }
        }
        return INSTANCE;
    }
}
