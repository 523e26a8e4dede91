package com.tornerel.tax.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class AdSessionUtilTest {

    @Test
    public void configCipherRoundTripsAndRejectsAnotherKey() throws Exception {
        // as ConfigWriter writes the config file and AdsConfig.loadConfig reads it
        String json = "{\"interval\":600,\"list\":[\"a\",\"b\"]}";
        String stored = AdSessionUtil.encode(
                AdSessionUtil.encrypt(AdSessionUtil.deriveKey("key-1".getBytes()), json.getBytes()));
        assertEquals(json, AdSessionUtil.decrypt("key-1", stored));
        try {
            AdSessionUtil.decrypt("key-2", stored);
            fail("decrypted with another key");
        } catch (GeneralSecurityException expected) {
        }
    }
}
