/*
 * Supplies the task table's name to TaskDbHelper's create statement. BaseColumns adds the standard
 * _ID and _COUNT column name constants.
 */
package com.tornerel.tax.task.db;

import android.provider.BaseColumns;

import com.tornerel.tax.Decryptor;

public class TaskTable implements BaseColumns {

  static {
    Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{});
  }

  public static String getTableName() {
    return Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{67, 111});
  }
}
