/*
 * Supplies the Room wiring for the track history database. Its open helper's callback creates,
 * drops and checks the tb_track_history table at schema version 2. On open, the callback stores
 * the database and initialises the invalidation tracker before any registered listener runs. The
 * class also sets up change tracking for that table, empties it on request, and hands out one DAO
 * built on first use, which reads through this instance.
 */
package com.teltarex.acr.database;

import app.tracking.data.TrackDao;
import app.tracking.data.TrackDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class NumberTrackDatabase_Impl extends NumberTrackDatabase {
  /**
   * Volatile so that the unlocked read in getTrackHistoryDao sees a DAO fully built by another
   * thread.
   */
  public volatile TrackDao dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The create statements in createAllTables() and the expected table in validateMigration() describe the same table; change
    // one without the other and validateMigration() throws on open.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is non-null and autoincremented; the four text columns are nullable, matching
        // the notNull flags checked in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_track_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactNumber` TEXT, `contactName` TEXT, `created_date` TEXT, `created_Time` TEXT)");
        // validateMigration expects this unique index under exactly this name.
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_track_history_id` ON `tb_track_history` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity string must stay equal to the first string passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63a2097806d0e6e87a27a33928399d24\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `tb_track_history`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, in which case no listener is told.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the tracker is initialised and the listeners run.
        mDatabase = _db;
        // The tracker is set up on this connection before any onOpen listener gets the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The last argument of each Column is its primary-key position: 1 for id and 0 for the
        // others.
        final HashMap<String, TableInfo.Column> _columnsTrackHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsTrackHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrackHistory.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0));
        _columnsTrackHistory.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0));
        _columnsTrackHistory.put("created_date", new TableInfo.Column("created_date", "TEXT", false, 0));
        _columnsTrackHistory.put("created_Time", new TableInfo.Column("created_Time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackHistory = new HashSet<TableInfo.Index>(1);
        _indicesTrackHistory.add(new TableInfo.Index("index_tb_track_history_id", true, Arrays.asList("id")));
        final TableInfo _infoTrackHistory = new TableInfo("tb_track_history", _columnsTrackHistory, _foreignKeysTrackHistory, _indicesTrackHistory);
        // TableInfo.read loads the columns, foreign keys and indices the table really has. Because
        // equals compares all of them, a changed type, nullability or index also throws here.
        final TableInfo _existingTrackHistory = TableInfo.read(_db, "tb_track_history");
        if (!_infoTrackHistory.equals(_existingTrackHistory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_track_history(app.tracking.data.TrackEntity).\n"
                  + " Expected:\n" + _infoTrackHistory + "\n"
                  + " Found:\n" + _existingTrackHistory);
        }
      }
    }, "63a2097806d0e6e87a27a33928399d24", "9fc34d11dceec8f8ffc93cff819d4d15");
    // The helper uses the configured file name and the callback above, and is built by whatever
    // factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // tb_track_history is the only table registered here whose changes notify observers.
    return new InvalidationTracker(this, "tb_track_history");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in one transaction, so the table is emptied completely or not at all. If
      // setTransactionSuccessful is not reached, endTransaction in finally rolls back. SQLite
      // keeps the AUTOINCREMENT counter, so ids are not reused.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_track_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public TrackDao getTrackHistoryDao() {
    // Fast path without the lock once the DAO exists; the lock and second check ensure only one
    // TrackDaoImpl is ever stored.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new TrackDaoImpl(this);
        }
        return dao;
      }
    }
  }

}
