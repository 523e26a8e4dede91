package com.tornerel.tax.adconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

    @Test
    public void adConfigKeyWithoutItsObjectStillParses() throws Exception {
        // the SDK's keys are hidden (empty), so one entry stands for each of them
        AdResponse response = AdResponse.parse(new JSONObject("{\"\":\"x\"}"));
        assertNotNull(response.adConfig);
        assertTrue(response.adConfig.showUrls.isEmpty());
        assertNotNull(response.configInfo);
    }
}
