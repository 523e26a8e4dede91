package com.tornerel.tax.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornerel.tax.device.identity.AdvertisingIdCache;
import com.tornerel.tax.identifier.FakeAdIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        AdvertisingIdCache.cachedId = null;
    }

    @Test
    public void secondaryIdIsTheAdvertisingIdPrefetchedThroughTheService() throws Exception {
        FakeAdIdService service = FakeAdIdService.install("ad-id-1", false, null);

        AdvertisingIdCache.prefetchAdvertisingId(context);
        long end = System.currentTimeMillis() + 5000;
        while (!"ad-id-1".equals(AdvertisingIdCache.cachedId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // served from the cache, on the main thread and without a context
        assertEquals("ad-id-1", new DeviceIdentifier().getAdvertisingId(context));
        assertEquals("ad-id-1", AdvertisingIdCache.getAdvertisingId(null));
        assertEquals(Collections.singletonList(1), service.codes);
    }

    @Test
    public void failedReadGivesAnEmptyId() throws Exception {
        FakeAdIdService.install("x", false, new IllegalStateException("gone"));
        assertEquals("", FakeAdIdService.offMain(() -> new DeviceIdentifier().getAdvertisingId(context)));
        // on the main thread the service is not asked
        assertEquals("", new DeviceIdentifier().getAdvertisingId(context));
    }
}
