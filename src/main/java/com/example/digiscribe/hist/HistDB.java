/*
 * Room database exposing the history item DAO through getHistDao.
 */
package com.example.digiscribe.hist;

import androidx.room.RoomDatabase;

import app.history.db.HistItemDao;

public abstract class HistDB extends RoomDatabase {
    public abstract HistItemDao getHistDao();
}
