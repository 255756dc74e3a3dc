/*
 * Implements TrackDao directly on Room's lower-level classes. The constructor builds one insertion
 * adapter and one reusable delete statement on the given database. Writes run inside a begin,
 * mark-successful, end transaction sequence, so a throw rolls the change back. Reads acquire a
 * pooled query, walk the cursor column by column into new TrackEntity objects, and release both
 * the cursor and the query in finally.
 */
package app.tracking.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDaoImpl implements TrackDao {
  // Database that every statement and transaction in this class runs against, supplied by the
  // caller.
  public final RoomDatabase __db;

  // Built once and reused for every insert; it holds the INSERT OR REPLACE text and binds one
  // entity per call.
  public final EntityInsertionAdapter<TrackEntity> __insertionAdapterOfTrackEntity;

  // Shared delete statement; each deleteById acquires it and must release it when done.
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackEntity = new EntityInsertionAdapter<TrackEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh id: an entity left at
        // id 0 becomes a new row, while one with id 5 replaces row 5 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `tb_track_history`(`id`,`contactNumber`,`contactName`,`created_date`,`created_Time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackEntity value) {
        // Parameter positions follow the column list above: 1 id, 2 contactNumber, 3 contactName,
        // 4 created_date, 5 created_Time.
        stmt.bindLong(1, value.getId());
        // A null field is stored as SQL NULL through bindNull rather than passed to bindString.
        if (value.getContactNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactNumber());
        }
        if (value.getContactName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContactName());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedDate());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_track_history where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TrackEntity trackEntity) {
    // setTransactionSuccessful marks the insert for commit; if insert throws first, endTransaction
    // in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackEntity.insert(trackEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Removes at most one row, since id is the primary key; an unknown id changes nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<TrackEntity> getAll() {
    final String _sql = "Select * from tb_track_history";
    // Zero bind arguments; the pooled query object must be released after use, which finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow fails at once if
      // the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contactNumber");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_Time");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<TrackEntity> _result = new ArrayList<TrackEntity>(_cursor.getCount());
      // There is no ORDER BY, so rows arrive in whatever order SQLite returns them.
      while (_cursor.moveToNext()) {
        final TrackEntity _item;
        _item = new TrackEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContactNumber;
        _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
        _item.setContactNumber(_tmpContactNumber);
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _item.setContactName(_tmpContactName);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackEntity> findByContactNumber(String number) {
    final String _sql = "select * from tb_track_history where contactNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null number is bound as SQL NULL; because NULL = NULL is never true in SQL, that lookup
    // returns an empty list.
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    // Matching is exact text equality, so "123" and "+123" count as different numbers.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contactNumber");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_Time");
      // Rows are mapped the same way as in getAll; a number with no stored row gives an empty
      // list.
      final List<TrackEntity> _result = new ArrayList<TrackEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackEntity _item;
        _item = new TrackEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContactNumber;
        _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
        _item.setContactNumber(_tmpContactNumber);
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _item.setContactName(_tmpContactName);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
