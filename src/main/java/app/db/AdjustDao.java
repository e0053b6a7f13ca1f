/*
 * Room data-access contract for adjustment rows keyed by galleryId: insert replaces a row with the
 * same key, findByGalleryId returns the matching row or null, and deleteByGalleryId removes it.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface AdjustDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AdjustEntity adjust);

    @Query("SELECT * FROM AdjustEntity WHERE galleryId = :galleryId")
    AdjustEntity findByGalleryId(String galleryId);

    @Query("DELETE FROM AdjustEntity WHERE galleryId = :galleryId")
    void deleteByGalleryId(String galleryId);
}
