package com.tornerel.tax.report;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornerel.tax.task.TaskExecutor;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.tracking2.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void uploadWithoutANetworkIsRetriedLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            EventTracker flyer = new EventTracker(context);
            flyer.deviceId = server.url("/report");
            ReportManager manager = new ReportManager(flyer, new TaskExecutor());
            manager.context = context;
            manager.handler.sendEmptyMessage(1);
            Shadows.shadowOf(manager.handlerThread.getLooper()).idle();
            // The connectivity service's name is a hidden string, so no network is found.
            assertTrue(manager.handler.hasMessages(1));
            assertTrue(server.hits.isEmpty());
        }
    }
}
