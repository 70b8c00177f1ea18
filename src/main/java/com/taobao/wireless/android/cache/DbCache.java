/*
 * Stores string values by key in one table of a SQLite file in the app cache directory, and stamps
 * each row with its write time. get and put each create the file and table when the file is
 * missing, open the database for that call only, and close it before returning. put replaces the
 * value of an existing key instead of adding a row. get returns null for a missing key, a row
 * older than a day, or any exception. Both methods are synchronized, so calls on one instance
 * never overlap.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DbCache
{
  private Context context = null;
  private String path = null;

  public DbCache(Context context) {
    this.context = context;
    this.path = (this.context.getCacheDir().getAbsolutePath() + "/dbcache.db");
  }

  public final synchronized String get(String key)
  {
    Cursor cursor = null;
    SQLiteDatabase database = null;
    String value = null;
    String[] columns = { "objectvalue" };
    String selection;

    if (86400000L>0)
    {     
      // Only rows whose inserttime is within 86400 seconds of now match: a row written 3600
      // seconds ago is returned, while one written 90000 seconds ago gives null.
      selection = "objectkey=? " + "and (strftime('%s','now') - strftime('%s',inserttime))<=" + 86400;
    }
    else {      
      selection = "objectkey=? ";
    }

    try {
      File file = new File(this.path);
      if (!file.exists()) {
        SQLiteDatabase createdDatabase = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        createdDatabase.execSQL("CREATE TABLE IF NOT EXISTS cache (objectkey VARCHAR,objectvalue VARCHAR ,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );");
        createdDatabase.close();
      }

      database = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.OPEN_READONLY);
      cursor = database.query("cache", columns, selection, new String[] { key }, null, null, null);

      if (cursor.moveToFirst())
        value = cursor.getString(0);
    }
    catch (Exception e) {
      e.printStackTrace();

      if (cursor != null)
        cursor.close();
      if (database != null) {
        database.close();
        database = null;
      }
    }
    finally {
      if (cursor != null)
        cursor.close();
      if (database != null) {
        database.close();
        database = null;
      }
    }
    return value;
  }

  public final synchronized void put(String key, String value)
  {
    Cursor cursor = null;
    SQLiteDatabase database = null;
    String[] columns = { "objectkey", "objectvalue" };

    try {
      File file = new File(this.path);
      if (!file.exists()) {
        SQLiteDatabase createdDatabase = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        createdDatabase.execSQL("CREATE TABLE IF NOT EXISTS cache (objectkey VARCHAR,objectvalue VARCHAR ,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );");
        createdDatabase.close();
      }
      database = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.OPEN_READWRITE);
      // The lookup and the update or insert share one transaction, and endTransaction below
      // commits it only if setTransactionSuccessful was reached.
      database.beginTransaction();
      cursor = database.query("cache", columns, "objectkey=?", new String[] { key }, null, null, null);
      if (cursor.moveToFirst()) {
        cursor.close();

        // Refreshing inserttime here restarts the one-day window that get checks.
        database.execSQL("update cache set objectvalue =?,inserttime=datetime('now') where objectkey=? ", new String[] { value, key });
      }
      else {
        cursor.close();

        database.execSQL("insert into cache (objectkey,objectvalue,inserttime)values(?,?,datetime('now')) ", new String[] { key, value });
      }

      database.setTransactionSuccessful();
    }
    catch (Exception e) {
      e.printStackTrace();

      if (cursor != null)
        cursor.close();
      if (database != null) {
        database.endTransaction();
        database.close();
        database = null;
      }
    }
    finally {
      if (cursor != null)
        cursor.close();
      if (database != null) {
        database.endTransaction();
        database.close();
        database = null;
      }
    }
  }
}
