/*
 * Creates and opens the task database through SQLiteOpenHelper. It builds the schema from
 * TaskTable's name plus fixed fragments, and exposes the database name and a column SQL string as
 * static helpers.
 */
package com.tornerel.tax.task.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornerel.tax.Decryptor;

public class TaskDbHelper extends SQLiteOpenHelper {

  private static final int VERSION = 1;

  public TaskDbHelper(Context context, String name) {
    // A null cursor factory means the default is used. VERSION is compared with the stored version
    // to decide whether onUpgrade runs.
    super(context, name, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs once, when the database file is first created. A later change to these fragments does
    // not reach existing installs.
    db.execSQL(Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-36, 117})
        + TaskTable.getTableName()
        + Decryptor.StringDecryptor.decrypt(new byte[]{13, 113}, new byte[]{45, 89})
        + Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{16, 119})
        + Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-7, -4})
        + Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-53, 25})
        + Decryptor.StringDecryptor.decrypt(new byte[0], new byte[0]));
  }

  /**
   * Empty, so raising VERSION leaves existing tables exactly as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public static String getDbName() {
    return Decryptor.StringDecryptor.decrypt(new byte[0], new byte[0]);
  }

  public static String getColumnsSql() {
    return Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{10, 102});
  }
}
