/*
 * One favorite row keyed by id. theme and color are the columns that AddColumnsMigration adds to
 * existing tables.
 */
package welnodor.data

public data class FavoriteEntity(
  @JvmField public val id: String,
  @JvmField public val name: String,
  @JvmField public val folder: String,
  @JvmField public val before: String,
  @JvmField public val after: String,
  @JvmField public val thumb: String,
  @JvmField public val theme: String,
  @JvmField public val color: String,
)
