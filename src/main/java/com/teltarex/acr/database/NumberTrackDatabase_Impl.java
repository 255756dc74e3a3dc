package com.teltarex.acr.database;

import app.tracking.data.TrackDao;
import app.tracking.data.TrackDaoImpl;

import e.w.f_2;
import e.w.i_2;
import e.w.k_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class NumberTrackDatabase_Impl extends NumberTrackDatabase {
  public volatile TrackDao dao;

  @Override
  public e.y.a.c_2 f(e.w.a config) {
    // The create statements in a() and the expected table in h() describe the same table; change
    // one without the other and h() throws on open.
    k_2 _openCallback = new k_2(config, new k_2.a(2) {
      @Override
      public void a(e.y.a.b _db) {
        _db.J("CREATE TABLE IF NOT EXISTS `tb_track_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactNumber` TEXT, `contactName` TEXT, `created_date` TEXT, `created_Time` TEXT)");
        _db.J("CREATE UNIQUE INDEX `index_tb_track_history_id` ON `tb_track_history` (`id`)");
        _db.J("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity string must stay equal to the first string passed to k_2 below.
        _db.J("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63a2097806d0e6e87a27a33928399d24\")");
      }

      @Override
      public void b(e.y.a.b _db) {
        _db.J("DROP TABLE IF EXISTS `tb_track_history`");
      }

      @Override
      public void c(e.y.a.b _db) {
        // g may be null, in which case no listener is told.
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            ((i_2.b) g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(e.y.a.b _db) {
        // The opened database is stored before m(_db) and the listeners run.
        a_4 = _db;
        m(_db);
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            ((i_2.b) g.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void h(e.y.a.b _db) {
        // Expected layout of tb_track_history: only id is flagged true with 1, and every TEXT
        // column is false with 0.
        final HashMap<String, e.w.r.f_2.a> _columnsTrackHistory = new HashMap<String, e.w.r.f_2.a>(5);
        _columnsTrackHistory.put("id", new e.w.r.f_2.a("id", "INTEGER", true, 1));
        _columnsTrackHistory.put("contactNumber", new e.w.r.f_2.a("contactNumber", "TEXT", false, 0));
        _columnsTrackHistory.put("contactName", new e.w.r.f_2.a("contactName", "TEXT", false, 0));
        _columnsTrackHistory.put("created_date", new e.w.r.f_2.a("created_date", "TEXT", false, 0));
        _columnsTrackHistory.put("created_Time", new e.w.r.f_2.a("created_Time", "TEXT", false, 0));
        final HashSet<e.w.r.f_2.b> _foreignKeysTrackHistory = new HashSet<e.w.r.f_2.b>(0);
        final HashSet<e.w.r.f_2.d_2> _indicesTrackHistory = new HashSet<e.w.r.f_2.d_2>(1);
        _indicesTrackHistory.add(new e.w.r.f_2.d_2("index_tb_track_history_id", true, Arrays.asList("id")));
        final e.w.r.f_2 _infoTrackHistory = new e.w.r.f_2("tb_track_history", _columnsTrackHistory, _foreignKeysTrackHistory, _indicesTrackHistory);
        final e.w.r.f_2 _existingTrackHistory = e.w.r.f_2.a(_db, "tb_track_history");
        // Any difference in columns, foreign keys (none expected) or indices from the table on
        // disk fails the open with IllegalStateException.
        if (!_infoTrackHistory.equals(_existingTrackHistory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_track_history(com.teltarex.acr.database.TrackHistoryFilter).\n"
                  + " Expected:\n" + _infoTrackHistory + "\n"
                  + " Found:\n" + _existingTrackHistory);
        }
      }
    }, "63a2097806d0e6e87a27a33928399d24", "9fc34d11dceec8f8ffc93cff819d4d15");
    final e.y.a.c_2.b.a _sqliteConfigBuilder = e.y.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final e.y.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final e.y.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public f_2 e() {
    return new f_2(this, "tb_track_history");
  }

  @Override
  public TrackDao getTrackHistoryDao() {
    // Lazy, double-checked creation through the volatile field gives one TrackDaoImpl per database
    // instance.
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
