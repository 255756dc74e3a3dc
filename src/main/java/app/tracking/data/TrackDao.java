/*
 * Declares the Room operations on tb_track_history: an insert that replaces on conflict, delete by
 * id, a read of every row, and a lookup by exact contact number.
 */
package app.tracking.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TrackDao {

    /**
     * REPLACE overwrites an existing row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrackEntity trackEntity);


    @Query("delete from tb_track_history where id = :id")
    void deleteById(long id);

    @Query("Select * from tb_track_history")
    List<TrackEntity> getAll();

    @Query("select * from tb_track_history where contactNumber = :number")
    List<TrackEntity> findByContactNumber(String number);

}
