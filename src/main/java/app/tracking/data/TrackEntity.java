package app.tracking.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_track_history", indices = {@Index(value = "id", unique = true)})
public class TrackEntity {

    // With autoGenerate, an id left at its default 0 makes the database assign a new id on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "contactNumber")
    public String contactNumber;

    @ColumnInfo(name = "contactName")
    public String contactName;

    @ColumnInfo(name = "created_date")
    public String createdDate;

    // The column name "created_Time" must match the name TrackDaoImpl uses in its SQL and cursor
    // lookups.
    @ColumnInfo(name = "created_Time")
    public String createdTime;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
