package com.quatebex.parking.car;

import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRegistrationEnablerTest {

    @Test
    public void unityCallTurnsOnTestingAndLogging() {
        new AdRegistrationEnabler().unityCallAdRegistrationEnableTest();
        assertTrue(AdRegistration.testing);
        assertTrue(AdRegistration.logging);
    }
}
