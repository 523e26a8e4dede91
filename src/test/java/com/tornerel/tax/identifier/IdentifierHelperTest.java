package com.tornerel.tax.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IdentifierHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        IdentifierHelper.identifier = null;
    }

    @Test
    public void readsAdvertisingIdAndLimitFlagThroughTheBoundService() throws Exception {
        FakeAdIdService service = FakeAdIdService.install("38400000-8cf0-11bd-b23e-10b96e40000d", true, null);

        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d",
                FakeAdIdService.offMain(() -> IdentifierHelper.getIdentifier(context)));
        assertTrue(FakeAdIdService.offMain(() -> IdentifierHelper.isTrackingLimited(context)));
        // each read binds, asks for the id (1) and the flag (2, sent as 1), then unbinds
        assertEquals(1, (int) service.flagsSent.get(0));
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // the id is kept: no new transaction
        int calls = service.codes.size();
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", IdentifierHelper.getIdentifier(context));
        assertEquals(calls, service.codes.size());
    }

    @Test
    public void failuresGiveAnEmptyIdAndNoLimit() throws Exception {
        // the service throws: empty id, not limited, and the next call asks again
        FakeAdIdService service = FakeAdIdService.install("x", true, new SecurityException("denied"));
        assertEquals("", FakeAdIdService.offMain(() -> IdentifierHelper.getIdentifier(context)));
        assertFalse(FakeAdIdService.offMain(() -> IdentifierHelper.isTrackingLimited(context)));
        assertEquals("", FakeAdIdService.offMain(() -> IdentifierHelper.getIdentifier(context)));
        assertEquals(3, service.codes.size());

        // the main thread never waits for the service
        FakeAdIdService idle = FakeAdIdService.install("y", true, null);
        assertEquals("", IdentifierHelper.getIdentifier(context));
        assertFalse(IdentifierHelper.isTrackingLimited(context));
        assertTrue(idle.codes.isEmpty());
        assertEquals("", IdentifierHelper.getIdentifier(null));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryCodeIsTheDevicesCountry() {
        assertEquals("FR", IdentifierHelper.getCountryCode());
    }
}
