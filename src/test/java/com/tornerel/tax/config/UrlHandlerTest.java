package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlHandlerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> results = new ArrayList<>();
    final UrlHandler.UrlHandlerListener listener = new UrlHandler.UrlHandlerListener() {
        @Override public void onFailure(String url, UrlAction urlAction) { results.add("failure " + url + " " + urlAction); }
        @Override public void onSuccess(String url, UrlAction urlAction) { results.add("success " + url + " " + urlAction); }
    };

    @Test
    public void firstAcceptingActionOpensTheUrlAndSuccessIsReportedOnce() {
        UrlHandler handler = new UrlHandler(EnumSet.of(UrlAction.FOLLOW_DEEP_LINK, UrlAction.HANDLE_PHONE_SCHEME), listener);
        assertTrue(handler.openUrl(app, "tel:123"));
        assertTrue(handler.openUrl(app, "myapp://open"));
        assertEquals(Arrays.asList("success tel:123 HANDLE_PHONE_SCHEME"), results);
        assertEquals(Uri.parse("myapp://open"), shadowOf(app).getNextStartedActivity().getData());
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(Uri.parse("tel:123"), first.getData());
    }

    @Test
    public void failureNamesTheLastActionThatThrewOrNoop() {
        shadowOf(app).checkActivities(true); // no app takes any intent: every start throws
        UrlHandler handler = new UrlHandler(EnumSet.of(UrlAction.HANDLE_PHONE_SCHEME, UrlAction.FOLLOW_DEEP_LINK), listener);
        assertFalse(handler.openUrl(app, "tel:123"));
        assertFalse(handler.openUrl(app, "http://127.0.0.1:9/page")); // no action takes web links here
        assertFalse(handler.openUrl(app, ""));
        assertEquals(Arrays.asList("failure tel:123 FOLLOW_DEEP_LINK",
                "failure http://127.0.0.1:9/page NOOP", "failure  NOOP"), results);
    }
}
