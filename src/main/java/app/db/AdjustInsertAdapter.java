/*
 * Room insertion adapter for AdjustEntity rows using INSERT OR REPLACE, so a row with an existing
 * galleryId is overwritten; bind fills the ten placeholders in the order of the column list.
 */
package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdjustInsertAdapter extends EntityInsertionAdapter<AdjustEntity> {
  public AdjustInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `AdjustEntity` (`galleryId`,`exposure`,`contrast`,`saturation`,`shadow`,`warmth`,`tint`,`brightness`,`sharpen`,`highlight`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, AdjustEntity entity) {
    if (entity.galleryId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.galleryId);
    }
    // Placeholders 2 to 10 follow the column order in createQuery, and the int settings are
    // widened to long for binding; reordering either side would store values in the wrong columns.
    statement.bindLong(2, entity.exposure);
    statement.bindLong(3, entity.contrast);
    statement.bindLong(4, entity.saturation);
    statement.bindLong(5, entity.shadow);
    statement.bindLong(6, entity.warmth);
    statement.bindLong(7, entity.tint);
    statement.bindLong(8, entity.brightness);
    statement.bindLong(9, entity.sharpen);
    statement.bindLong(10, entity.highlight);
  }
}
