/*
 * Concrete Room database for HistDB: it builds the SQLite open helper around a HistDbOpenHelper at
 * schema version 2, tracks the HistItem table for invalidation, lazily creates a single
 * HistItemDao_Impl and empties the table on request. callbacks and onDatabaseOpened expose
 * protected Room state so the open helper's delegate can finish opening the database.
 */
package com.example.digiscribe.hist;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.history.db.HistDbOpenHelper;
import app.history.db.HistItemDao;
import app.history.db.HistItemDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class HistDB_Impl extends HistDB {
  public volatile HistItemDao historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the schema identity stored in the database file with these two
    // strings when opening it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new HistDbOpenHelper(this, 2),
        "f773a89bbecaa75e4b45e3b525f958d6", "14f1b738055ff325922c19648020208e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // HistItem is the only table tracked, so observers are notified only about changes to that
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistItem");
  }

  @Override
  public HistItemDao getHistDao() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock, together with the volatile field, ensures that
        // threads racing here share one DAO instance.
        if(historyDao == null) {
          historyDao = new HistItemDao_Impl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HistItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the deletion from the write-ahead log into the main database file
      // before vacuuming.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /** The registered callbacks (Room's protected mCallbacks), for the open helper's delegate. */
  public List<Callback> callbacks() {
    return mCallbacks;
  }

  /** What Room's generated Delegate.onOpen does; mDatabase and the tracker set-up are protected. */
  public void onDatabaseOpened(SupportSQLiteDatabase db) {
    // The database is stored first so that the invalidation tracker set-up and the onOpen
    // callbacks run against the opened database.
    mDatabase = db;
    internalInitInvalidationTracker(db);
    if (mCallbacks != null) {
      for (int i = 0, size = mCallbacks.size(); i < size; i++) {
        mCallbacks.get(i).onOpen(db);
      }
    }
  }
}
