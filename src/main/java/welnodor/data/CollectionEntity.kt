/*
 * One collection row: its id key, its name and its listPhoto text.
 */
package welnodor.data

public data class CollectionEntity(
  @JvmField public val id: String,
  @JvmField public val name: String,
  @JvmField public val listPhoto: String,
)
