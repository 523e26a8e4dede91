package com.tornerel.tax.b.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornerel.tax.config.AdConfigLoader;
import com.tornerel.tax.config.PrefsHelper;
import com.tornerel.tax.license.file.LicenseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    @Test
    public void valuesFallBackToTheirDefaultsWithoutAConfig() {
        AdsConfig.configJson = null;
        assertEquals(3000L, AdsConfig.getDelayMillis());
        assertTrue(AdsConfig.isEnabled());
        assertEquals(0.5f, AdsConfig.getRatio(), 0f);
        assertEquals(2, AdsConfig.getRetryCount());
        assertEquals(1800_000L, AdsConfig.getConfigRefreshInterval());
        assertEquals(0, AdsConfig.getBlockedList().length());
        assertEquals("fallback", AdsConfig.getValue("a.b", "fallback"));
    }

    @Test
    public void configExpiresAfterTheUpdateInterval() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AdsConfig.isConfigExpired(context));
        PrefsHelper.getInstance().putLong(context, "", System.currentTimeMillis() - 200_000);
        assertFalse(AdsConfig.isConfigExpired(context));
        PrefsHelper.getInstance().putLong(context, "", System.currentTimeMillis() - 301_000);
        assertTrue(AdsConfig.isConfigExpired(context));
    }

    @Test
    public void hexToBytesDecodesPairsAndRejectsOddLength() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x10}, AdConfigLoader.hexToBytes("0aFF10"));
        try {
            AdConfigLoader.hexToBytes("abc");
            throw new AssertionError("odd length accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void licenseStaysInForceWithoutALicense() {
        assertFalse(LicenseChecker.hasValidEntry());
        assertFalse(LicenseChecker.hasPositiveLicense());
    }
}
