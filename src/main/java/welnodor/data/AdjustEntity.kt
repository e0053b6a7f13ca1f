/*
 * Holds one gallery's nine integer adjustment values, keyed by galleryId. SchemaCallback creates a
 * matching AdjustEntity table with galleryId as its primary key.
 */
package welnodor.data

public data class AdjustEntity(
  @JvmField val galleryId: String,
  @JvmField public val exposure: Int,
  @JvmField public val contrast: Int,
  @JvmField public val saturation: Int,
  @JvmField public val shadow: Int,
  @JvmField public val warmth: Int,
  @JvmField public val tint: Int,
  @JvmField public val brightness: Int,
  @JvmField public val sharpen: Int,
  @JvmField public val highlight: Int,
)
