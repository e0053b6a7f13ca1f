/*
 * Room entity for a result row keyed by id, stored with waterMark as INTEGER, strength as REAL,
 * and every column NOT NULL.
 */
package app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ResultEntity(
    @PrimaryKey
    val id: String,
    val ratioWidth: Int,
    val ratioHeight: Int,
    val idFilter: String,
    val imageResult: String,
    val imageOriginal: String,
    val waterMark: Int,
    val listCollection: String,
    val strength: Float,
    val gender: String,
    val prompt: String
)
