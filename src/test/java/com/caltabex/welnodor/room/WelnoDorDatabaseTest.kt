/*
 * Checks that the collection DAO finds the default collection by name and that a second insert
 * with the same id replaces the first row rather than adding one. Each test starts from a new
 * database.
 */
package com.caltabex.welnodor.room

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.db.CollectionEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WelnoDorDatabaseTest {
    @Before
    fun freshDatabase() {
        // Clears any instance an earlier test left in the singleton before getInstance is called.
        WelnoDorDatabase.INSTANCE = null
    }

    @Test
    fun defaultCollectionIsFoundByNameAndReplacedOnSameId() {
        val db = WelnoDorDatabase.getInstance(RuntimeEnvironment.getApplication())
        // Opening the writable database here creates it before the DAO is first used.
        db.openHelper.writableDatabase
        val dao = db.getCollectionDao()
        dao.insert(CollectionEntity("0", "All Images", ""))
        assertEquals(listOf(CollectionEntity("0", "All Images", "")), dao.findByName("All Images"))

        dao.insert(CollectionEntity("0", "All Images", "7,8"))
        assertEquals(listOf(CollectionEntity("0", "All Images", "7,8")), dao.findByName("All Images"))
        assertEquals(1, dao.getAll().size)
    }
}
