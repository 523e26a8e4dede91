package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.task.TaskExecutor;
import com.tornerel.tax.task.db.TaskDao;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.tracking.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Events reach the event sender's task queue: crash reports and the ad events alike. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private Thread.UncaughtExceptionHandler before;
    private LocalServer server;
    private TaskExecutor sender;
    private final List<String> queued = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer();
        System.setProperty("tornerel.config.url", server.url("/config"));
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        core.init(RuntimeEnvironment.getApplication(), "app-1");
        sender = new TaskExecutor();
        // The task table's SQL is hidden, so a recording TaskDao stands in for the database.
        sender.dao = new TaskDao() {
            @Override
            public long insert(String name) {
                queued.add(name);
                return queued.size();
            }
        };
        sender.counter = new java.util.concurrent.atomic.AtomicInteger();
        core.dataFlyer.sender = sender;
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        server.close();
    }

    private void awaitQueued(int count) throws InterruptedException {
        for (int i = 0; i < 200 && sender.counter.get() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, sender.counter.get());
        assertEquals(count, queued.size());
    }

    @Test
    public void crashIsReportedThenHandedToTheEarlierHandler() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        CrashReporter reporter = new CrashReporter();

        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        reporter.uncaughtException(Thread.currentThread(), crash);

        awaitQueued(1);
        assertEquals(1, handed.size());
        assertSame(crash, handed.get(0));
    }

    @Test
    public void adEventsGoThroughTheEventSender() throws Exception {
        EventTracker tracker = new EventTracker("unit-1");
        tracker.reportImpression();
        tracker.reportStatus(3);
        tracker.reportTouch(1f, 2f);
        awaitQueued(3);
    }
}
