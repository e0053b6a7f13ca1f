/*
 * Room data-access contract for collection rows with an id, a name and a listPhoto string,
 * covering replace-on-conflict insert, lookups, deletion and listPhoto updates.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CollectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CollectionEntity collection);

    @Query("SELECT * FROM CollectionEntity WHERE id =:id")
    CollectionEntity findById(String id);

    @Query("SELECT * FROM CollectionEntity ORDER BY id ASC")
    List<CollectionEntity> getAll();

    @Query("SELECT listPhoto FROM CollectionEntity WHERE id =:id")
    String getListPhotoById(String id);

    /**
     * Compares id with the text '0', so only a row whose id is exactly that string is left out.
     */
    @Query("SELECT * FROM CollectionEntity WHERE id != '0' ORDER BY id ASC")
    List<CollectionEntity> getAllExcludingZero();

    @Query("SELECT * FROM CollectionEntity WHERE name = :collectionName")
    List<CollectionEntity> findByName(String collectionName);

    @Query("DELETE FROM CollectionEntity WHERE id = :id")
    void deleteById(String id);

    @Query("UPDATE CollectionEntity SET listPhoto = :listPhoto WHERE id = :id")
    void updateListPhoto(String listPhoto, String id);

    /**
     * Substring match: a galleryId of "12" also matches a listPhoto containing "112", and any % or
     * _ in the argument acts as a wildcard.
     */
    @Query("SELECT * FROM CollectionEntity WHERE listPhoto LIKE '%' || :galleryId || '%' ORDER BY id DESC")
    List<CollectionEntity> findByListPhotoContaining(String galleryId);
}
