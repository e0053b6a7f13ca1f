/*
 * One result row keyed by id. strength maps to a REAL column and waterMark to an INTEGER column,
 * and prompt is the column AddColumnsMigration adds.
 */
package welnodor.data

public data class ResultEntity(
  @JvmField public val id: String,
  @JvmField public val ratioWidth: Int,
  @JvmField public val ratioHeight: Int,
  @JvmField public val idFilter: String,
  @JvmField public val imageResult: String,
  @JvmField public val imageOriginal: String,
  @JvmField public val waterMark: Int,
  @JvmField public val listCollection: String,
  @JvmField public val strength: Float,
  @JvmField public val gender: String,
  @JvmField public val prompt: String,
)
