package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.tornerel.tax.device2.DeviceInfo;
import com.tornerel.tax.identifier.FakeAdIdService;
import com.tornerel.tax.identifier.IdentifierHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        DeviceInfo.cachedSerial = null;
        IdentifierHelper.identifier = null;
    }

    private void forget() {
        context.getSharedPreferences(DeviceIdManager.PREF_NAME, 0).edit().clear().commit();
        IdentifierHelper.identifier = null;
    }

    private static int version(String id) {
        return UUID.fromString(id).version();
    }

    @Test
    public void storedIdIsReusedAndWithoutSeedIdsAreRandom() {
        String first = DeviceIdManager.getDeviceId(context);
        assertEquals(4, version(first));
        assertEquals(first, DeviceIdManager.getDeviceId(context));
        assertEquals(first, PrefsHelper.getInstance()
                .getStringInFile(context, DeviceIdManager.PREF_NAME, DeviceIdManager.PREF_KEY));

        forget();
        String second = DeviceIdManager.getDeviceId(context);
        assertEquals(4, version(second));
        assertNotEquals(first, second);
    }

    @Test
    public void advertisingIdSeedGivesTheSameIdPerPackage() throws Exception {
        FakeAdIdService.install("seed-ad-id", false, null);
        String first = FakeAdIdService.offMain(() -> DeviceIdManager.getDeviceId(context));
        forget();
        String again = FakeAdIdService.offMain(() -> DeviceIdManager.getDeviceId(context));
        assertEquals(3, version(first));
        assertEquals(first, again);

        forget();
        Context otherApp = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.other.app";
            }
        };
        String other = FakeAdIdService.offMain(() -> DeviceIdManager.getDeviceId(otherApp));
        assertEquals(3, version(other));
        assertNotEquals(first, other);
    }

    @Test
    public void serialSeedComesBeforeTheAdvertisingId() throws Exception {
        FakeAdIdService.install("seed-ad-id", false, null);
        String byAdId = FakeAdIdService.offMain(() -> DeviceIdManager.getDeviceId(context));
        forget();
        DeviceInfo.cachedSerial = "serial-1";
        String bySerial = FakeAdIdService.offMain(() -> DeviceIdManager.getDeviceId(context));
        assertEquals(3, version(bySerial));
        assertNotEquals(byAdId, bySerial);
    }
}
