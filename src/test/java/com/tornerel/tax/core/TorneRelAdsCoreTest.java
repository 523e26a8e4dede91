package com.tornerel.tax.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.b.config.AdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorneRelAdsCoreTest {

    @Test
    public void initKeepsTheAppAndStoresTheConfigRequestTime() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // nothing listens there: the request can't be seen, as its header names are hidden
            System.setProperty("tornerel.config.url", "http://127.0.0.1:9/v1/config");
            assertTrue(AdsConfig.isConfigExpired(context));

            TorneRelAdsCore core = TorneRelAdsCore.getInstance();
            core.init(context, "app-1");

            assertTrue(core.isInitialized());
            assertEquals("app-1", core.getAppId());
            assertEquals(context, core.getContext());
            assertNotNull(core.getDataFlyer());
            // The request time is stored before the config request goes out.
            assertFalse(AdsConfig.isConfigExpired(context));
        } finally {
            System.clearProperty("tornerel.config.url");
        }
    }

    @Test
    public void adExpiresAfterItsDurationOrTheRefreshInterval() {
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        long now = System.currentTimeMillis();
        assertFalse(core.checkAdExpired(60_000, now - 1_000));
        assertTrue(core.checkAdExpired(60_000, now - 61_000));
        // No duration of its own: the config refresh interval (30 minutes by default) applies.
        assertFalse(core.checkAdExpired(0, now - 29 * 60_000));
        assertTrue(core.checkAdExpired(-1, now - 31 * 60_000));
    }

    @Test
    public void adErrorsMapFromCodes() {
        int[][] cases = {
                {1, TorneRelAdError.INVALID_REQUEST}, {2, TorneRelAdError.NETWORK_ERROR},
                {3, TorneRelAdError.NO_FILL}, {4, TorneRelAdError.TIME_OUT},
                {5, TorneRelAdError.SHOW_FAILED}, {6, TorneRelAdError.NO_CONTENT},
                {7, TorneRelAdError.INTERNAL_ERROR}, {204, TorneRelAdError.NO_FILL},
                {408, TorneRelAdError.TIME_OUT}, {504, TorneRelAdError.TIME_OUT},
                {500, TorneRelAdError.INTERNAL_ERROR}, {404, TorneRelAdError.INTERNAL_ERROR},
        };
        for (int[] c : cases) {
            assertEquals("code " + c[0], c[1], TorneRelAdsUtils.getAdError(c[0], "m").getCode());
        }
        assertEquals("given", TorneRelAdsUtils.getAdError(3, "given").getMessage());
        assertTrue(TorneRelAdsUtils.getAdError(503, "down").getMessage().contains("503"));
        assertTrue(TorneRelAdsUtils.getAdError(504, "slow").getMessage().endsWith("slow"));
    }
}
