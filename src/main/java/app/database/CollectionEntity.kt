/*
 * Room entity for one collection row, keyed by id, holding listPhoto text.
 */
package app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CollectionEntity(
    @PrimaryKey
    val id: String,
    val name: String,
    val listPhoto: String
)
