/*
 * Gives the database subclass its four DAO implementations and fixed return values for the
 * overridden one-letter members. Each DAO is built from this database the first time it is
 * requested.
 */
package com.caltabex.welnodor.room

import androidx.emoji2.text.g
import androidx.room.InvalidationTracker
import welnodor.data.CollectionDao
import data.CollectionDao_Impl
import data.FavoriteDao
import data.FavoriteDao_Impl
import data.FilterDao
import data.FilterDao_Impl
import welnodor.data.ResultDao
import data.ResultDao_Impl
import welnodor.data.SchemaCallback
import kotlin.reflect.KClass

class WelnoDorDatabase_Impl : WelnoDorDatabase() {
    /**
     * A lazy delegate creates each DAO once, on first access, and returns that same instance
     * afterwards. The default lazy mode synchronizes that first creation across threads.
     */
    private val filterDao by lazy { FilterDao_Impl(this) }
    private val collectionDao by lazy { CollectionDao_Impl(this) }
    private val favoriteDao by lazy { FavoriteDao_Impl(this) }
    private val resultDao by lazy { ResultDao_Impl(this) }

    override fun d(map: LinkedHashMap<*, *>): List<*> = ArrayList<Any>()

    override fun e(): InvalidationTracker = InvalidationTracker(this, LinkedHashMap(), LinkedHashMap(), "CollectionEntity", "ResultEntity", "FavoriteEntity", "AdjustEntity")

    override fun f(): g = SchemaCallback(this)

    override fun l(): Set<KClass<*>> = LinkedHashSet<KClass<*>>()

    override fun n(): Map<KClass<*>, List<KClass<*>>> = mapOf(
        FilterDao::class to emptyList(),
        CollectionDao::class to emptyList(),
        FavoriteDao::class to emptyList(),
        ResultDao::class to emptyList()
    ) // Liệt kê tất cả DAO

    /**
     * Each getter returns the instance of its declared type: getFilterDao yields the ResultDao,
     * getPresetDao the FilterDao, getHistoryDao the FavoriteDao and getSettingsDao the
     * CollectionDao.
     */
    override fun getFilterDao(): ResultDao = resultDao
    override fun getPresetDao(): FilterDao = filterDao
    override fun getHistoryDao(): FavoriteDao = favoriteDao
    override fun getSettingsDao(): CollectionDao = collectionDao
}
