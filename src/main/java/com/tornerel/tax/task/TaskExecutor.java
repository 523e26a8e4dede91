/*
 * Owns the shared state that InsertTask uses: a bounded thread pool, a TaskDao and an
 * AtomicInteger counter of completed inserts. TaskRecord carries the row ids that
 * TaskDao.deleteByIds removes.
 */
package com.tornerel.tax.task;

import android.util.Log;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.task.db.TaskDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

  public final String tag = Decryptor.decrypt(new byte[]{}, new byte[]{});
  public ExecutorService executor;
  public AtomicInteger                    counter = new AtomicInteger();
  public TaskDao dao;

  public TaskExecutor() {
    // Runs 4 core threads, growing to at most 8 only once the 200-slot queue is full. Extra
    // threads idle out after 30 s. Anything beyond 8 running tasks plus 200 queued goes to the
    // handler below.
    executor = new ThreadPoolExecutor(4, 8,
        30L, TimeUnit.SECONDS,
        new LinkedBlockingDeque<>(200),
        new RejectedExecutionHandler() {
          @Override
          public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected task is logged and dropped, not run or retried.
            Log.e(tag, Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{}));
          }
        });

    // The dao's dbHelper and tableName are not set here; they must be assigned before any
    // InsertTask runs.
    dao = new TaskDao();
  }

  public static class TaskRecord {

    public int    rowId;
    public String content;
  }

}
