/*
 * Runs one fixed database action chosen by the integer kind, with the string argument from the
 * constructor as its only input. invoke receives either a String (kind 0) or an open
 * SQLiteConnection (every other kind) and branches on kind. Each query branch prepares a
 * statement, binds the argument, resolves column indices by name, steps through rows into entity
 * objects, and closes the statement in a finally block. Lookups and list queries return their
 * result straight from the branch. Delete branches fall out of the when and return
 * UnitValue.INSTANCE.
 */
package app.db.query

import jj.ConfigRepository
import l5.FirstRunFlags
import s5.SQLiteConnection
import app.util3.UnitValue
import welnodor.data.AdjustEntity
import welnodor.data.CollectionEntity
import welnodor.data.ResultEntity

/**
 * One action per [kind]: kind 0 combines [argument] with a string, every other kind
 * runs a query on the given connection with [argument] bound as its only parameter.
 */
class RoomQueryAction(@JvmField val argument: String?,
                      @JvmField val kind: Int) : ConfigRepository {
  /**
   * The caller must pass a String for kind 0 and a SQLiteConnection for every other kind; any
   * other type makes the cast throw before any work is done.
   */
  override fun invoke(value: Any?): Any? {
    // The when is used as a statement: branches that return leave invoke directly, and only the
    // delete kinds (2, 6, 10) reach the final return.
    when (kind) {
      0 -> {
        val data = value as String
        // Kind 0 needs a non-null argument; the !! below throws otherwise.
        return if (StringSplitter.isBlankInput(data)) {
          // When StringSplitter.isBlankInput reports true, the longer of the two strings wins and
          // a tie keeps data: argument "abcd" with data "  " gives "abcd". Otherwise argument is
          // prepended, so "pre" with "fix" gives "prefix".
          if (data.length < argument!!.length) argument else data
        } else argument!! + data
      }
      1 -> {
        val data = value as SQLiteConnection
        val ps = data.prepare("SELECT * FROM AdjustEntity WHERE galleryId = ?")
        try {
          // Only kind 1 accepts a null argument without throwing; every other query kind applies
          // !! to argument.
          if (argument == null) {
            ps.bindNull(1)
          } else {
            ps.bindText(1, argument)
          }
          // Column indices are resolved by name once, before any row is read, so reads below do
          // not depend on the table's column order.
          val indexId = FirstRunFlags.columnIndex(ps, "galleryId")
          val indexExposure = FirstRunFlags.columnIndex(ps, "exposure")
          val indexContrast = FirstRunFlags.columnIndex(ps, "contrast")
          val indexSaturation = FirstRunFlags.columnIndex(ps, "saturation")
          val indexShadow = FirstRunFlags.columnIndex(ps, "shadow")
          val indexWarmth = FirstRunFlags.columnIndex(ps, "warmth")
          val indexTint = FirstRunFlags.columnIndex(ps, "tint")
          val indexBrightness = FirstRunFlags.columnIndex(ps, "brightness")
          val indexSharpen = FirstRunFlags.columnIndex(ps, "sharpen")
          val indexHighlight = FirstRunFlags.columnIndex(ps, "highlight")
          // Only the first row is read, even if several share the galleryId, and null means no row
          // matched. Integer columns are read as Long and narrowed with toInt, which keeps only
          // the low 32 bits of out-of-range values.
          return if (ps.step()) {
            AdjustEntity(
              ps.getText(indexId),
              ps.getLong(indexExposure).toInt(),
              ps.getLong(indexContrast).toInt(),
              ps.getLong(indexSaturation).toInt(),
              ps.getLong(indexShadow).toInt(),
              ps.getLong(indexWarmth).toInt(),
              ps.getLong(indexTint).toInt(),
              ps.getLong(indexBrightness).toInt(),
              ps.getLong(indexSharpen).toInt(),
              ps.getLong(indexHighlight).toInt(),
            )
          } else null
        } finally {
          // Closing in finally releases the statement even when binding, stepping or a read
          // throws.
          ps.close()
        }
      }
      2 -> {
        val data = value as SQLiteConnection
        val ps = data.prepare("DELETE FROM AdjustEntity WHERE galleryId = ?")
        try {
          // The result of step is ignored, so deleting an id with no matching row still returns
          // UnitValue.INSTANCE.
          ps.bindText(1, argument!!)
          ps.step()
        } finally {
          ps.close()
        }
      }
      3 -> {
        val data = value as SQLiteConnection
        val ps = data.prepare("SELECT * FROM CollectionEntity WHERE name = ?")
        try {
          ps.bindText(1, argument!!)
          val indexId = FirstRunFlags.columnIndex(ps, "id")
          val indexName = FirstRunFlags.columnIndex(ps, "name")
          val indexListPhoto = FirstRunFlags.columnIndex(ps, "listPhoto")
          // An empty list, never null, is returned when no collection has this name.
          val result = arrayListOf<CollectionEntity>()
          while (ps.step()) {
            result.add(
              CollectionEntity(
                ps.getText(indexId),
                ps.getText(indexName),
                ps.getText(indexListPhoto),
              )
            )
          }
          return result
        } finally {
          ps.close()
        }
      }
      4 -> {
        val data = value as SQLiteConnection
        // Only listPhoto is selected, which is why the value is read at column 0 below.
        val ps = data.prepare("SELECT listPhoto FROM CollectionEntity WHERE id =?")
        try {
          ps.bindText(1, argument!!)
          // An empty result throws IllegalStateException through error(), after the finally block
          // closes the statement.
          return if (ps.step()) ps.getText(0)
          else error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        } finally {
          ps.close()
        }
      }
      5 -> {
        val data = value as SQLiteConnection
        // The pattern wraps the argument in '%' on both sides, so it is a substring match:
        // argument "12" matches listPhoto "5,12,7" and also "123". SQLite's LIKE ignores case for
        // ASCII letters.
        val ps =
          data.prepare("SELECT * FROM CollectionEntity WHERE listPhoto LIKE '%' || ? || '%' ORDER BY id DESC")
        try {
          ps.bindText(1, argument!!)
          val indexId = FirstRunFlags.columnIndex(ps, "id")
          val indexName = FirstRunFlags.columnIndex(ps, "name")
          val indexListPhoto = FirstRunFlags.columnIndex(ps, "listPhoto")
          val result = arrayListOf<CollectionEntity>()
          while (ps.step()) {
            result.add(
              CollectionEntity(
                ps.getText(indexId),
                ps.getText(indexName),
                ps.getText(indexListPhoto),
              )
            )
          }
          return result
        } finally {
          ps.close()
        }
      }
      6 -> {
        val data = value as SQLiteConnection
        val ps = data.prepare("DELETE FROM CollectionEntity WHERE id = ?")
        try {
          ps.bindText(1, argument!!)
          ps.step()
        } finally {
          ps.close()
        }
      }
      7 -> {
        val data = value as SQLiteConnection
        // Returns the first matching collection, or null when the id is absent.
        val ps = data.prepare("SELECT * FROM CollectionEntity WHERE id =?")
        try {
          ps.bindText(1, argument!!)
          val indexId = FirstRunFlags.columnIndex(ps, "id")
          val indexName = FirstRunFlags.columnIndex(ps, "name")
          val indexListPhoto = FirstRunFlags.columnIndex(ps, "listPhoto")
          return if (ps.step()) {
            CollectionEntity(
              ps.getText(indexId),
              ps.getText(indexName),
              ps.getText(indexListPhoto),
            )
          } else null
        } finally {
          ps.close()
        }
      }
      8 -> {
        val data = value as SQLiteConnection
        // Same substring matching as kind 5, applied to listCollection, with the newest ids first
        // because of ORDER BY id DESC.
        val ps =
          data.prepare("SELECT * FROM ResultEntity WHERE listCollection LIKE '%' || ? || '%' ORDER BY id DESC")
        try {
          ps.bindText(1, argument!!)
          val indexId = FirstRunFlags.columnIndex(ps, "id")
          val indexRatioWidth = FirstRunFlags.columnIndex(ps, "ratioWidth")
          val indexRatioHeight = FirstRunFlags.columnIndex(ps, "ratioHeight")
          val indexIdFilter = FirstRunFlags.columnIndex(ps, "idFilter")
          val indexImageResult = FirstRunFlags.columnIndex(ps, "imageResult")
          val indexImageOriginal = FirstRunFlags.columnIndex(ps, "imageOriginal")
          val indexWaterMark = FirstRunFlags.columnIndex(ps, "waterMark")
          val indexListCollection = FirstRunFlags.columnIndex(ps, "listCollection")
          val indexStrength = FirstRunFlags.columnIndex(ps, "strength")
          val indexGender = FirstRunFlags.columnIndex(ps, "gender")
          val indexPrompt = FirstRunFlags.columnIndex(ps, "prompt")
          val result = arrayListOf<ResultEntity>()
          // strength is stored as a real number and narrowed from Double to Float, while
          // ratioWidth, ratioHeight and waterMark are narrowed from Long to Int.
          while (ps.step()) {
            result.add(
              ResultEntity(
                ps.getText(indexId),
                ps.getLong(indexRatioWidth).toInt(),
                ps.getLong(indexRatioHeight).toInt(),
                ps.getText(indexIdFilter),
                ps.getText(indexImageResult),
                ps.getText(indexImageOriginal),
                ps.getLong(indexWaterMark).toInt(),
                ps.getText(indexListCollection),
                ps.getDouble(indexStrength).toFloat(),
                ps.getText(indexGender),
                ps.getText(indexPrompt),
              )
            )
          }
          return result
        } finally {
          ps.close()
        }
      }
      9 -> {
        val data = value as SQLiteConnection
        val ps = data.prepare("SELECT listCollection FROM ResultEntity WHERE id =?")
        try {
          ps.bindText(1, argument!!)
          // Same contract as kind 4: a missing id throws instead of returning null.
          return if (ps.step()) ps.getText(0)
          else error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        } finally {
          ps.close()
        }
      }
      10 -> {
        val data = value as SQLiteConnection
        // Deletes every ResultEntity row with this id and returns UnitValue.INSTANCE.
        val ps = data.prepare("DELETE FROM ResultEntity WHERE id = ?")
        try {
          ps.bindText(1, argument!!)
          ps.step()
        } finally {
          ps.close()
        }
      }
      else -> {
        // Every kind outside 0 to 10, including negative values and values above 10, falls into
        // this single-result lookup.
        val data = value as SQLiteConnection
        // LIMIT 1 limits the statement to at most one row, and a missing id yields null rather
        // than an error, unlike kinds 4 and 9.
        val ps = data.prepare("SELECT * FROM ResultEntity WHERE id =? LIMIT 1")
        try {
          ps.bindText(1, argument!!)
          val indexId = FirstRunFlags.columnIndex(ps, "id")
          val indexRatioWidth = FirstRunFlags.columnIndex(ps, "ratioWidth")
          val indexRatioHeight = FirstRunFlags.columnIndex(ps, "ratioHeight")
          val indexIdFilter = FirstRunFlags.columnIndex(ps, "idFilter")
          val indexImageResult = FirstRunFlags.columnIndex(ps, "imageResult")
          val indexImageOriginal = FirstRunFlags.columnIndex(ps, "imageOriginal")
          val indexWaterMark = FirstRunFlags.columnIndex(ps, "waterMark")
          val indexListCollection = FirstRunFlags.columnIndex(ps, "listCollection")
          val indexStrength = FirstRunFlags.columnIndex(ps, "strength")
          val indexGender = FirstRunFlags.columnIndex(ps, "gender")
          val indexPrompt = FirstRunFlags.columnIndex(ps, "prompt")
          return if (ps.step()) {
            ResultEntity(
              ps.getText(indexId),
              ps.getLong(indexRatioWidth).toInt(),
              ps.getLong(indexRatioHeight).toInt(),
              ps.getText(indexIdFilter),
              ps.getText(indexImageResult),
              ps.getText(indexImageOriginal),
              ps.getLong(indexWaterMark).toInt(),
              ps.getText(indexListCollection),
              ps.getDouble(indexStrength).toFloat(),
              ps.getText(indexGender),
              ps.getText(indexPrompt),
            )
          } else null
        } finally {
          ps.close()
        }
      }
    }
    // The delete actions have no result.
    return UnitValue.INSTANCE
  }
}
