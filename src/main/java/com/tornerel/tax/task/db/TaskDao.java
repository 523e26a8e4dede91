/*
 * Writes and deletes task rows through the dbHelper and tableName fields, which callers must set
 * first.
 */
package com.tornerel.tax.task.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.task.TaskExecutor;

import java.util.List;

public class TaskDao {

  public TaskDbHelper dbHelper;
  public String       tableName;

  public TaskDao() {
    Decryptor.decrypt(new byte[]{}, new byte[]{});
  }

  /**
   * Returns the new row id, or -1 if SQLite rejects the row. A null dbHelper throws before
   * anything is written.
   */
  public long insert(String content) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{24, 51}), content);
    return db.insert(tableName, null, values);
  }

  public int deleteByIds(List<TaskExecutor.TaskRecord> tasks) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int count = tasks.size();
    // An empty list returns 0 without running a delete, although the database has already been
    // opened by then.
    if (count == 0) return 0;
    StringBuilder sb = new StringBuilder(Decryptor.StringDecryptor
        .decrypt(new byte[0], new byte[]{-115, -5}));
    // The capacity count*2-1 is only a starting size, for example 5 for 3 records. The loop
    // appends one piece for the first record and one more for each further record, so the pieces
    // match ids in number.
    StringBuilder placeholders = new StringBuilder(count * 2 - 1);
    placeholders.append(Decryptor.StringDecryptor.decrypt(new byte[]{100}, new byte[]{91, 95}));
    for (int i = 1; i < count; i++) {
      placeholders.append(Decryptor.StringDecryptor.decrypt(new byte[]{-49, -110}, new byte[0]));
    }
    sb.append(placeholders.toString());
    sb.append(Decryptor.StringDecryptor.decrypt(new byte[]{42}, new byte[]{3, 8}));
    String whereClause = sb.toString();

    String[] ids = new String[count];
    for (int i = 0; i < count; i++) {
      // Ids are bound in list order, so rowIds 4 and 9 become {"4","9"}. The returned value is the
      // number of rows deleted.
      ids[i] = String.valueOf(tasks.get(i).rowId);
    }

    return db.delete(tableName, whereClause, ids);
  }
}
