package com.tornerel.tax.tracking;

import static com.tornerel.tax.tracking.TrackingReporterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornerel.tax.ad.AdListener;
import com.tornerel.tax.adconfig.AdConfig;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.reward.RewardResultHandler;
import com.tornerel.tax.testutil.LocalServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVerifyCallbackTest {

    private LocalServer server;
    private Context context;
    private final AtomicInteger rewarded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private RewardResultHandler handler;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        context = RuntimeEnvironment.getApplication();
        CacheManager.instance = null;
        handler = new RewardResultHandler();
        handler.ad = new AdConfig();
        handler.ad.adListener = new AdListener() {
            @Override
            public void onAdReward() {
                rewarded.incrementAndGet();
            }

            @Override
            public void onAdRewardFailed() {
                failed.incrementAndGet();
            }
        };
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void verify(String path) throws Exception {
        TrackingReporter.reportEventWithExtra(context, server.url(path), "reward", 0L, new AdResponse(),
                new JSONObject().put("rewardName", "coins"), handler);
    }

    @Test
    public void emptyAnswerIsNoRewardAndSchedulesRetry() throws Exception {
        server.answer("/verify", 200, "");
        verify("/verify");

        waitFor(() -> failed.get() == 1);
        LocalServer.Hit hit = server.hitsTo("/verify").get(0);
        assertEquals("POST", hit.method);
        assertEquals("coins", new JSONObject(hit.bodyText()).getString("rewardName"));
        final CacheManager cache = CacheManager.getInstance(context);
        waitFor(() -> cache.lastRetryTime > 0);
        assertEquals(0, rewarded.get());
        assertEquals(0, cache.listCachedRecords().size());
    }

    @Test
    public void errorStatusFailsTheRewardAndCachesTheRequest() throws Exception {
        server.answer("/verify", 503, "");
        verify("/verify");

        waitFor(() -> failed.get() == 1);
        waitFor(() -> CacheManager.getInstance(context).listCachedRecords().size() == 1);
        assertEquals(0, rewarded.get());
        assertEquals(0, CacheManager.getInstance(context).lastRetryTime);
    }
}
