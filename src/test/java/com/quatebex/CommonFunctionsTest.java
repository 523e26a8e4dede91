package com.quatebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseAnalytics.lastConsent = null;
        Adjust.lastThirdPartySharing = null;
    }

    private void iab(int gdprApplies, String purposes) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_PurposeConsents", purposes)
                .commit();
    }

    private Map<ConsentType, ConsentStatus> firebase(int gdprApplies, String purposes) {
        iab(gdprApplies, purposes);
        CommonFunctions.updateConsentFirebase(activity);
        return FirebaseAnalytics.lastConsent;
    }

    private Map<String, String> adjust(int gdprApplies, String purposes) {
        iab(gdprApplies, purposes);
        CommonFunctions.updateConsentAdjust(activity);
        return Adjust.lastThirdPartySharing.granularOptions.get("google_dma");
    }

    private static String statuses(Map<ConsentType, ConsentStatus> consent) {
        return consent.get(ConsentType.AD_STORAGE) + "," + consent.get(ConsentType.ANALYTICS_STORAGE) + ","
                + consent.get(ConsentType.AD_USER_DATA) + "," + consent.get(ConsentType.AD_PERSONALIZATION);
    }

    @Test
    public void firebaseConsentFollowsPurposes() {
        assertNull(firebase(0, "1011001"));
        assertEquals("GRANTED,GRANTED,GRANTED,GRANTED", statuses(firebase(1, "1011001")));
        assertEquals("GRANTED,GRANTED,DENIED,DENIED", statuses(firebase(1, "11")));
        assertEquals("DENIED,DENIED,DENIED,DENIED", statuses(firebase(1, "")));
    }

    @Test
    public void adjustSharingFollowsPurposesAndGdprApplies() {
        assertEquals("{eea=0, ad_personalization=1, ad_user_data=1}", adjust(0, "").toString());
        assertEquals("{eea=1, ad_personalization=1, ad_user_data=1}", adjust(1, "1011001").toString());
        assertEquals("0", adjust(2, "1011001").get("eea"));
        assertEquals("{eea=1, ad_personalization=0, ad_user_data=0}", adjust(1, "0").toString());
    }

    @Test
    public void bigoAndFyberGetTheFlagsAndStrings() {
        CommonFunctions.UpdateConsentBigoAds(activity, true, false);
        assertEquals(Boolean.TRUE, BigoAdSdk.consent.get(ConsentOptions.GDPR));
        assertEquals(Boolean.FALSE, BigoAdSdk.consent.get(ConsentOptions.CCPA));

        CommonFunctions.UpdateConsent(true, "TCF-1", true, "1YNN");
        CommonFunctions.UpdateConsent(false, "TCF-2", true, "1YYN");
        assertEquals("TCF-1", InneractiveAdManager.gdprConsentString);
        assertEquals("1YYN", InneractiveAdManager.usPrivacyString);
    }

    @Test
    public void iabKeysAreReadAndUspStringIsLogged() {
        assertEquals(0, CommonFunctions.getGdprApplies(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CPXxRfAPXxRfA")
                .putString("IABTCF_PurposeConsents", "1011").commit();
        assertEquals(1, CommonFunctions.getGdprApplies(activity));
        assertEquals("CPXxRfAPXxRfA", CommonFunctions.getTCFv2String(activity));
        assertEquals("1011", CommonFunctions.getIABTCF_PurposeConsents(activity));

        CommonFunctions.setUspString(activity, "1YNN");
        ShadowLog.clear();
        CommonFunctions.logIABString(activity);
        assertTrue(ShadowLog.getLogsForTag("CommonFunctions").stream()
                .anyMatch(log -> log.msg.endsWith("IABUSPrivacy_String = 1YNN")));
    }

    @Test
    public void exitReasonIsNewestOrMinusOne() {
        assertEquals(-1, CommonFunctions.getExitReason(activity));
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationExitInfo info = ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(activity.getPackageName()).setTimestamp(1000)
                .setReason(ApplicationExitInfo.REASON_ANR).build();
        shadowOf(manager).addApplicationExitInfo(info);
        assertEquals(ApplicationExitInfo.REASON_ANR, CommonFunctions.getExitReason(activity));
    }

    @Test
    public void webViewWarmUpRunsOnTheUiThread() throws Exception {
        ShadowLog.clear();
        Thread caller = new Thread(() -> CommonFunctions.initWebView(activity));
        caller.start();
        caller.join();
        assertFalse(ShadowLog.getLogsForTag("CommonFunctions").stream().anyMatch(l -> l.msg.equals("initWebView")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("CommonFunctions").stream().anyMatch(l -> l.msg.equals("initWebView")));
    }
}
