/*
 * Room entity for a favorite keyed by id; UpdateStatement kind 1 deletes rows by name and folder.
 */
package app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FavoriteEntity(
    @PrimaryKey
    val id: String,
    val name: String,
    val folder: String,
    val before: String,
    val after: String,
    val thumb: String,
    val theme: String,
    val color: String
)
