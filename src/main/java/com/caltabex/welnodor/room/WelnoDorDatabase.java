/*
 * Declares the database's four abstract DAO getters for subclasses to implement, next to a shared
 * INSTANCE slot, a LOCK object and the migration from schema version 2 to 3.
 */
package com.caltabex.welnodor.room;

import common.AppLogger;

import welnodor.data.AddColumnsMigration;
import welnodor.data.AdjustDao;
import welnodor.data.CollectionDao;
import data.HistoryDao;
import welnodor.data.ResultDao;

import provider.AnimeFilterDatabaseProvider;

public abstract class WelnoDorDatabase extends AppLogger {
    public abstract HistoryDao getHistoryDao();

    public abstract AdjustDao getFilterDao();

    public abstract ResultDao getSettingsDao();

    public abstract CollectionDao getPresetDao();

    /**
     * volatile, so a write by one thread is visible to other threads that read the field without
     * holding a lock.
     */
    public static volatile WelnoDorDatabase INSTANCE;
    public static final AnimeFilterDatabaseProvider LOCK = new AnimeFilterDatabaseProvider();

    // Schema migration from version 2 to version 3
    public static final AddColumnsMigration MIGRATION_2_3 = new AddColumnsMigration(2, 3);
}
