/*
 * Room DAO for favorites: list them in descending id order, insert or replace by primary key, and
 * delete the rows that match a name and folder pair.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoriteDao {

    @Query("SELECT * FROM FavoriteEntity ORDER BY id DESC")
    List<FavoriteEntity> getAllFavorites();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteEntity favorite);

    @Query("DELETE FROM FavoriteEntity WHERE name = :filterName AND folder = :filterFolder")
    void deleteByNameAndFolder(String filterName, String filterFolder);
}
