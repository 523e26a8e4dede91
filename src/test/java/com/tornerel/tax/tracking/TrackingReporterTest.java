package com.tornerel.tax.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.testutil.LocalServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingReporterTest {

    private LocalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().answer("/ok", 200, "").answer("/bad", 404, "");
        context = RuntimeEnvironment.getApplication();
        CacheManager.instance = null;
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static final class Track implements TrackCallback {
        volatile String success;
        volatile Integer failure;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailure(int code, String message) {
            failure = code;
        }
    }

    private int cached() {
        return CacheManager.getInstance(context).listCachedRecords().size();
    }

    @Test
    public void trackUrlSuccessSchedulesRetryOfCachedFailures() throws Exception {
        final Track track = new Track();
        TrackingReporter.trackUrl(context, server.url("/ok"), "banner", track);

        waitFor(() -> track.success != null);
        assertEquals("GET", server.hitsTo("/ok").get(0).method);
        final CacheManager cache = CacheManager.getInstance(context);
        // the retry runs a second after the success
        waitFor(() -> cache.lastRetryTime > 0 && cache.retryExecutor == null);
        assertEquals(0, cached());
        // a later retry, past the 15 seconds, runs again
        cache.lastRetryTime = 0;
        cache.scheduleRetry();
        waitFor(() -> cache.lastRetryTime > 0 && cache.retryExecutor == null);
    }

    @Test
    public void trackUrlFailureOrUnreachableServerIsCached() throws Exception {
        final Track bad = new Track();
        TrackingReporter.trackUrl(context, server.url("/bad"), "banner", bad);
        waitFor(() -> bad.failure != null);
        assertEquals(0, (int) bad.failure);
        waitFor(() -> cached() == 1);
        assertFalse(CacheManager.getInstance(context).listCachedRecords().get(0).content.isEmpty());

        LocalServer gone = new LocalServer();
        String unreachable = gone.url("/ok");
        gone.close();
        final Track down = new Track();
        TrackingReporter.trackUrl(context, unreachable, "banner", down);
        waitFor(() -> down.failure != null);
        waitFor(() -> cached() == 2);
        assertEquals(0, CacheManager.getInstance(context).lastRetryTime);
    }

    @Test
    public void trackUrlsSendsEachUrlCachingFailures() throws Exception {
        TrackingReporter.trackUrls(context, Arrays.asList(server.url("/ok"), "", server.url("/bad")), "native");

        assertTrue(server.await("/ok", 1, 5000));
        assertTrue(server.await("/bad", 1, 5000));
        waitFor(() -> cached() == 1);
        final CacheManager cache = CacheManager.getInstance(context);
        waitFor(() -> cache.lastRetryTime > 0);
        assertEquals(2, server.hits.size());
    }

    @Test
    public void reportEventPostsTheEventAndCachesFailures() throws Exception {
        server.answer("/fail", 500, "");
        AdResponse ad = new AdResponse();
        TrackingReporter.reportEvent(context, server.url("/ok"), "show", 5L, ad);
        TrackingReporter.reportEvent(context, server.url("/fail"), "show", 5L, ad);
        TrackingReporter.reportEvent(context, server.url("/ok"), "show", 5L, null); // no ad: nothing sent

        assertTrue(server.await("/fail", 1, 5000));
        assertTrue(server.await("/ok", 1, 5000));
        LocalServer.Hit hit = server.hitsTo("/ok").get(0);
        assertEquals("POST", hit.method);
        new JSONObject(hit.bodyText());
        waitFor(() -> cached() == 1);
        final CacheManager cache = CacheManager.getInstance(context);
        waitFor(() -> cache.lastRetryTime > 0);
        assertEquals(2, server.hits.size());
    }
}
