/*
 * Wraps a Context so that the files, cache, external and database locations resolve to a
 * subdirectory named by componentPath under the base context's own directories. Shared preference
 * names also get componentName and a colon as a prefix. Both openOrCreateDatabase overloads
 * resolve their path through getDatabasePath, so databases land in the same subdirectory, which is
 * created on demand.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * A {@link ContextWrapper} that keeps files, caches and databases in a subdirectory
 * and prefixes shared preference names with a namespace.
 */
public class FabricContext extends ContextWrapper {
  public final String componentName;
  public final String componentPath;

  public FabricContext(Context base, String namespace, String subdirectory) {
    super(base);
    this.componentName = namespace;
    this.componentPath = subdirectory;
  }

  @Override
  public File getCacheDir() {
    return new File(super.getCacheDir(), componentPath);
  }

  @Override
  public File getDatabasePath(String name) {
    File dbDir = new File(super.getDatabasePath(name).getParentFile(), componentPath);
    // mkdirs makes sure the subdirectory exists before a database file is opened in it; the other
    // directory getters return the path without creating it.
    dbDir.mkdirs();

    return new File(dbDir, name);
  }

  @Override
  public File getExternalCacheDir() {
    return new File(super.getExternalCacheDir(), componentPath);
  }

  @Override
  public File getExternalFilesDir(String type) {
    return new File(super.getExternalFilesDir(type), componentPath);
  }

  @Override
  public File getFilesDir() {
    return new File(super.getFilesDir(), componentPath);
  }

  @Override
  public SharedPreferences getSharedPreferences(String name, int mode) {
    // For example, namespace "core" and name "prefs" give the preferences file name "core:prefs".
    return super.getSharedPreferences(componentName + ":" + name, mode);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String path, int mode, SQLiteDatabase.CursorFactory factory) {
    // The name is resolved through getDatabasePath, so the database is created inside the
    // component subdirectory.
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(path), factory);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String path, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler handler) {
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(path).getPath(), factory, handler);
  }
}
