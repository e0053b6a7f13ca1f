/*
 * Implements a single-argument function whose behaviour is chosen by the integer given at
 * construction, so one class can serve as several different callbacks. Kinds 8 to 11 treat the
 * argument as an open SQLite connection: each prepares a fixed SELECT, resolves the column
 * positions by name, maps every row to an entity and returns the list. The other kinds cast the
 * argument and pass it to a static helper, test it for null, or return e.a. Each kind's expected
 * argument type is enforced only by a cast, so a mismatch throws ClassCastException.
 */
package androidx.core.animation

import android.animation.Animator

import androidx.room.RoomRawQuery
import androidx.room.TransactorKt
import androidx.room.TriggerBasedInvalidationTracker
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.impl.utils.PreferenceUtils

import b5.l_2

import java.util.ArrayList

import app.database.CollectionEntity
import app.database.FavoriteEntity
import app.database.ResultEntity

import n4.e

/**
 * queryKind never changes after construction, and invoke reads it on every call to pick a branch.
 */
class a(val queryKind: Int) : l_2<Any?, Any?> {

    override fun invoke(map: Any?): Any? {
        when (queryKind) {
            11 -> {
                map as SQLiteConnection
                val list = ArrayList<ResultEntity>() // Create the list
                // Rows come back in descending id order. The list keeps that order because each
                // row is appended as it is stepped.
                val query = "SELECT * FROM ResultEntity ORDER BY id DESC"
                // The prepared statement belongs to this branch alone. The finally block closes it
                // even when a column lookup or row read throws, and in that case the partly built
                // list is not returned.
                map.prepare(query).apply {
                    try {

                        // Column positions are looked up once by name before stepping, so the
                        // mapping does not depend on the table's column order.
                        // getColumnIndexOrThrow throws if a named column is missing from the
                        // result set.
                        val idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "id")
                        val ratioWidthIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "ratioWidth")
                        val ratioHeightIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "ratioHeight")
                        val idFilterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "idFilter")
                        val imageResultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "imageResult")
                        val imageOriginalIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "imageOriginal")
                        val waterMarkIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "waterMark")
                        val listCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "listCollection")
                        val strengthIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "strength")
                        val genderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "gender")
                        val promptIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "prompt")

                        // step() moves to the next row and returns false once there are no more
                        // rows, so an empty table gives an empty list.
                        while (step()) {
                            val id = getText(idIndex)
                            // Integer columns are read as Long and narrowed with toInt(), which
                            // keeps only the low 32 bits. For example, a stored 4294967297 becomes
                            // 1.
                            val ratioWidth = getLong(ratioWidthIndex).toInt()
                            val ratioHeight = getLong(ratioHeightIndex).toInt()
                            val idFilter = getText(idFilterIndex)
                            val imageResult = getText(imageResultIndex)
                            val imageOriginal = getText(imageOriginalIndex)
                            val waterMark = getLong(waterMarkIndex).toInt()
                            val listCollection = getText(listCollectionIndex)
                            // strength is read as a Double and narrowed to Float, which keeps only
                            // about seven significant digits.
                            val strength = getDouble(strengthIndex).toFloat()
                            val gender = getText(genderIndex)
                            val prompt = getText(promptIndex)

                            // The constructor arguments are positional, so their order must match
                            // the ResultEntity parameter order. Several neighbours share a type,
                            // so swapping two of them would still compile but put values in the
                            // wrong fields.
                            list.add(
                                ResultEntity(
                                    id,
                                    ratioWidth,
                                    ratioHeight,
                                    idFilter,
                                    imageResult,
                                    imageOriginal,
                                    waterMark,
                                    listCollection,
                                    strength,
                                    gender,
                                    prompt
                                )
                            )
                        }
                    } finally {
                        close()
                    }
                }
                return list
            }
            10 -> {
                map as SQLiteConnection
                val list = ArrayList<FavoriteEntity>() // Create the list
                // Follows the same read-and-close pattern as kind 11, with every FavoriteEntity
                // column read as text and rows again in descending id order.
                val query = "SELECT * FROM FavoriteEntity ORDER BY id DESC"
                map.prepare(query).apply {
                    try {

                        val idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "id")
                        val nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "name")
                        val folderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "folder")
                        val beforeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "before")
                        val afterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "after")
                        val thumbIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "thumb")
                        val themeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "theme")
                        val colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "color")

                        while (step()) {
                            val id = getText(idIndex)
                            val name = getText(nameIndex)
                            val folder = getText(folderIndex)
                            val before = getText(beforeIndex)
                            val after = getText(afterIndex)
                            val thumb = getText(thumbIndex)
                            val theme = getText(themeIndex)
                            val color = getText(colorIndex)
                            list.add(
                                FavoriteEntity(
                                    id,
                                    name,
                                    folder,
                                    before,
                                    after,
                                    thumb,
                                    theme,
                                    color
                                )
                            )
                        }
                    } finally {
                        close()
                    }
                }
                return list
            }
            9 -> {
                map as SQLiteConnection
                val list = ArrayList<CollectionEntity>() // Create the list
                // This query sorts by id in ascending order, unlike kinds 10 and 11.
                val query = "SELECT * FROM CollectionEntity ORDER BY id ASC"
                map.prepare(query).apply {
                    try {

                        val idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "id")
                        val nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "name")
                        val listPhotoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "listPhoto")

                        while (step()) {
                            val id = getText(idIndex)
                            val name = getText(nameIndex)
                            val listPhoto = getText(listPhotoIndex)
                            list.add(CollectionEntity(id, name, listPhoto))
                        }
                    } finally {
                        close()
                    }
                }
                return list
            }
            8 -> {
                map as SQLiteConnection
                val list = ArrayList<CollectionEntity>() // Create the list
                // Same as kind 9, except that rows whose id is '0' are left out of the result.
                val query = "SELECT * FROM CollectionEntity WHERE id != '0' ORDER BY id ASC"
                map.prepare(query).apply {
                    try {

                        val idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "id")
                        val nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "name")
                        val listPhotoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(this, "listPhoto")

                        while (step()) {
                            val id = getText(idIndex)
                            val name = getText(nameIndex)
                            val listPhoto = getText(listPhotoIndex)
                            list.add(CollectionEntity(id, name, listPhoto))
                        }
                    } finally {
                        close()
                    }
                }
                return list
            }
            7 -> {
                // The cast only checks that the argument is a Boolean. Its value is never read,
                // and e.a is returned whatever it is.
                map as Boolean
                return e.a
            }
            6 -> {
                // Returns true for null and false for any non-null value, with no cast, so this
                // kind accepts an argument of any type.
                return (map == null)
            }
            5 -> {
                // The target type is a nullable Long, so a null argument passes the cast and
                // reaches the helper.
                return PreferenceUtils.a(map as Long?)
            }
            4 -> {
                // Kinds 2 to 4 each pass a SQLiteStatement to a different static helper and return
                // its result unchanged.
                return TriggerBasedInvalidationTracker.b(map as SQLiteStatement)
            }
            3 -> {
                return TransactorKt.a(map as SQLiteStatement)
            }
            2 -> {
                return RoomRawQuery.a(map as SQLiteStatement)
            }
            1 -> {
                // Kinds 0 and 1 pass an Animator to two different AnimatorKt helpers.
                return AnimatorKt.a(map as Animator)
            }
            0 -> {
                return AnimatorKt.b(map as Animator)
            }
            else -> {
                // Void has no instances, so this cast succeeds only for null, and any other
                // argument throws ClassCastException before e.a is returned.
                map as Void?
                return e.a
            }
        }
    }
}
