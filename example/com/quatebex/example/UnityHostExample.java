package com.quatebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.amazon.device.ads.AdRegistration;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.sdk.InMobiSdk;
import com.quatebex.CommonFunctions;
import com.quatebex.parentcontrol.AgePassing;
import com.quatebex.parking.car.AdRegistrationEnabler;
import com.smaato.sdk.core.SmaatoSdk;

import io.bidmachine.BidMachine;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sg.bigo.ads.BigoAdSdk;

/**
 * The host's part, as the game's Unity scripts play it from their activity: IAB consent keys in
 * the default SharedPreferences, then each plug-in call, printing what the stand-ins received.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_TCString", "CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA")
                .putString("IABTCF_PurposeConsents", "1011001")
                .commit();

        System.out.println("== Unity plug-in ==");
        CommonFunctions.logIABString(activity);
        System.out.println("gdprApplies: " + CommonFunctions.getGdprApplies(activity));
        System.out.println("TCString: " + CommonFunctions.getTCFv2String(activity));
        System.out.println("PurposeConsents: " + CommonFunctions.getIABTCF_PurposeConsents(activity));

        CommonFunctions.updateConsentFirebase(activity);
        System.out.println("Firebase consent: " + FirebaseAnalytics.lastConsent);
        CommonFunctions.updateConsentAdjust(activity);
        System.out.println("Adjust sharing: " + Adjust.lastThirdPartySharing.granularOptions);
        CommonFunctions.UpdateConsentBigoAds(activity, true, false);
        System.out.println("Bigo consent: " + BigoAdSdk.consent);
        CommonFunctions.setUspString(activity, "1YNN");
        CommonFunctions.UpdateConsent(true, CommonFunctions.getTCFv2String(activity), true,
                PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", ""));
        System.out.println("Fyber: gdpr=" + InneractiveAdManager.gdprConsentString
                + " usPrivacy=" + InneractiveAdManager.usPrivacyString);

        AgePassing.SetAge(27, false);
        System.out.println("BidMachine: " + BidMachine.targetingParams.gender + " born "
                + BidMachine.targetingParams.birthdayYear);
        System.out.println("Fyber user: " + InneractiveAdManager.userParams.gender + " "
                + InneractiveAdManager.userParams.age);
        System.out.println("InMobi: " + InMobiSdk.gender + " " + InMobiSdk.age + " " + InMobiSdk.ageGroup);
        System.out.println("Smaato: " + SmaatoSdk.gender + " " + SmaatoSdk.age);

        new AdRegistrationEnabler().unityCallAdRegistrationEnableTest();
        System.out.println("Amazon: testing=" + AdRegistration.testing + " logging=" + AdRegistration.logging);

        System.out.println("Exit reason: " + CommonFunctions.getExitReason(activity));
        CommonFunctions.initWebView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CommonFunctions");
        System.out.println("WebView warm-up logged: " + logs.get(logs.size() - 1).msg);
    }
}
