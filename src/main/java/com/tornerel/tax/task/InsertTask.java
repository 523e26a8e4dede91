/*
 * Queued work item that logs a value, stores it through the executor's TaskDao, and then logs the
 * executor's shared insert counter.
 */
package com.tornerel.tax.task;

import android.util.Log;

import com.tornerel.tax.Decryptor;

public class InsertTask implements Runnable {

  public final TaskExecutor executor;
  public final String       value;

  public InsertTask(TaskExecutor executor, String value) {
    this.executor = executor;
    this.value = value;
  }

  @Override
  public void run() {
    try {
      Log.d(executor.tag, Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-128, -91}) + value);
      executor.dao.insert(value);

      Log.d(executor.tag, Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-23, 70})
          + executor.counter.incrementAndGet());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

}
