/*
 * Room DAO for ResultEntity rows keyed by a text id. It reads, replaces and deletes rows, and
 * reads or rewrites the listCollection text of one row.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ResultDao {

    @Query("SELECT * FROM ResultEntity ORDER BY id DESC")
    List<ResultEntity> getAllResults();

    @Query("DELETE FROM ResultEntity WHERE id = :id")
    void deleteById(String id);

    @Query("SELECT * FROM ResultEntity WHERE id =:id LIMIT 1")
    ResultEntity getById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResultEntity result);

    @Query("UPDATE ResultEntity SET listCollection = :listCollection WHERE id = :id")
    void updateCollectionList(String id, String listCollection);

    @Query("SELECT listCollection FROM ResultEntity WHERE id =:id")
    String getCollectionListById(String id);

    /**
     * This is a substring match: any row whose listCollection contains collectionId anywhere is
     * returned, so an id of 1 also matches a list holding 12.
     */
    @Query("SELECT * FROM ResultEntity WHERE listCollection LIKE '%' || :collectionId || '%' ORDER BY id DESC")
    List<ResultEntity> getResultsByCollectionId(String collectionId);
}
