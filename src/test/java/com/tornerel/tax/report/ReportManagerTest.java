package com.tornerel.tax.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tornerel.tax.task.TaskExecutor;
import com.tornerel.tax.task.db.TaskDao;
import com.tornerel.tax.task.db.TaskDbHelper;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.tracking2.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void uploadWithoutANetworkIsRetriedLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            EventTracker flyer = new EventTracker(context);
            flyer.reportUrl = server.url("/report");
            ReportManager manager = new ReportManager(flyer, new TaskExecutor());
            manager.context = context;
            manager.handler.sendEmptyMessage(1);
            Shadows.shadowOf(manager.handlerThread.getLooper()).idle();
            // The connectivity service's name is a hidden string, so no network is found.
            assertTrue(manager.handler.hasMessages(1));
            assertTrue(server.hits.isEmpty());
        }
    }

    @Test
    public void deletingNoTasksDeletesNothing() {
        TaskDao dao = new TaskDao();
        // The task table's SQL is hidden, so a bare in-memory database stands in for it.
        dao.dbHelper = new TaskDbHelper(RuntimeEnvironment.getApplication(), null) {
            @Override
            public SQLiteDatabase getWritableDatabase() {
                return SQLiteDatabase.create(null);
            }
        };
        assertEquals(0, dao.deleteByIds(Collections.<TaskExecutor.TaskRecord>emptyList()));
    }
}
