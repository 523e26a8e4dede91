/*
 * Gathers static helpers for privacy consent and process diagnostics. The consent updaters for
 * Firebase and Adjust read the IAB purpose-consent string and the gdprApplies flag from the
 * default SharedPreferences. They turn these into four Firebase consent types or three Adjust
 * "google_dma" options and push them to that SDK. setUspString writes the US privacy key that
 * logIABString reads back, while the Bigo and Inneractive updaters forward values passed in by the
 * caller. The other helpers create a WebView, report the last process exit reason, or block the UI
 * thread.
 */
package com.quatebex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;

public class CommonFunctions {
    /**
     * Firebase handle used by updateConsentFirebase; each consent updater reassigns it from
     * getInstance on entry, so no earlier call is needed to set it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Posts WebView creation to the UI thread, where WebView must be built. No reference is kept
     * and the view is never added to a layout, so only its construction and page load have any
     * effect.
     */
    public static void initWebView(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webview = new WebView(activity);
                webview.loadUrl("https://www.google.com");
                Log.i("CommonFunctions", "initWebView");
            }
        });

    }

    /**
     * Asks for at most one exit record (maxNum 1) for this package, with pid 0 meaning any
     * process. It returns that record's reason code, which is the most recent exit. An empty
     * history yields -1 instead.
     */
    public static int getExitReason(Activity activity) {
        Context context = activity.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getHistoricalProcessExitReasons exists only from API level 30, so this method needs that
        // level at runtime.
        List<ApplicationExitInfo> exitReasons =
                activityManager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
        if (!exitReasons.isEmpty()) {
            return exitReasons.get(0).getReason();
        }
            return -1;
    }

    // Blocks the UI thread forever so the system reports an ANR.
    public static void simulateANR(final Activity activity){
        // The loop runs inside the posted Runnable, so a background caller returns at once and
        // only the UI thread hangs. Called from the UI thread, runOnUiThread runs it inline and
        // this call itself never returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                while (true){

                }
            }
        });

    }

    /**
     * Missing keys print as 0 or an empty string, so an absent value looks the same in the log as
     * a stored 0 or empty one.
     */
    public static void logIABString(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0);
        String tcString = prefs.getString("IABTCF_TCString", "");
        String uspString = prefs.getString("IABUSPrivacy_String", "");
        Log.i("CommonFunctions", "Get IAB infor from SharedPreferences: IABTCF_gdprApplies = " + gdprApplies);
        Log.i("CommonFunctions", "Get IAB infor from SharedPreferences: IABTCF_TCString = " + tcString);
        Log.i("CommonFunctions", "Get IAB infor from SharedPreferences: IABUSPrivacy_String = " + uspString);
    }

    /**
     * Returns 0 when the key is absent, the value both consent updaters treat as GDPR not
     * applying.
     */
    public static int getGdprApplies(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt("IABTCF_gdprApplies", 0);
    }

    public static String getTCFv2String(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString("IABTCF_TCString", "");
    }

    /**
     * Returns the stored purpose-consent string, read by the updaters as one '0' or '1' character
     * per purpose, or an empty string when none is stored.
     */
    public static String getIABTCF_PurposeConsents(Activity activity){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString("IABTCF_PurposeConsents", "");
    }

    public static void updateConsentFirebase(final Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String gdpr_purpose = prefs.getString("IABTCF_PurposeConsents", "");
        int gdprApply = prefs.getInt("IABTCF_gdprApplies", 0);
        Log.i("CommonFunctions", "UpdateConsent Firebase: gdprApply = " + gdprApply);
        if (gdpr_purpose != null){
            Log.i("CommonFunctions", "UpdateConsent Firebase: IABTCF_PurposeConsents string = " + gdpr_purpose);
        }
        else{
            Log.i("CommonFunctions", "UpdateConsent Firebase: IABTCF_PurposeConsents string = null");
        }

        // A missing key reads as 0, so when no consent was ever stored, the method returns here
        // without calling setConsent.
        if (gdprApply == 0){
            Log.i("CommonFunctions", "UpdateConsent Firebase: gdprApply = 0, do nothing");
            Log.i("CommonFunctions", "UpdateConsent Firebase: Firebase will get default value for ad_personalization, ad_user_data, ad_storage, analytics_storage, which is 1");
            return;
        }

        // EnumMap keeps entries in ConsentType declaration order, which fixes the order of the log
        // lines below.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);


        // Null, a lone "0" or an empty string skip the purpose parsing and fall to the all-denied
        // branch.
        if (gdpr_purpose != null && !gdpr_purpose.equals("0") && !gdpr_purpose.equals("")) {
            // Purposes 1, 3, 4 and 7 of the TCF purpose consent bit string
            boolean value1 = gdpr_purpose.length() >= 1 && gdpr_purpose.charAt(0) == '1';
            // The length checks keep a short string from throwing. With "1011", value1, value3 and
            // value4 are true, and value7 is false because there is no seventh character.
            boolean value3 = gdpr_purpose.length() >= 3 && gdpr_purpose.charAt(2) == '1';
            boolean value4 = gdpr_purpose.length() >= 4 && gdpr_purpose.charAt(3) == '1';
            boolean value7 = gdpr_purpose.length() >= 7 && gdpr_purpose.charAt(6) == '1';
            Log.i("CommonFunctions", "UpdateConsent Firebase: value1 = " + value1 + " value3 = " + value3 +" value4 = " + value4 +" value7 = " + value7);
            // Continuing "1011": both storage types are granted from purpose 1 alone. Ad user data
            // is denied because purpose 7 is missing, and ad personalization is granted because
            // purposes 3 and 4 are both set.
            if (value1) {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            }

            if (value1) {
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            }

            if (value1 && value7) {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            }

            if (value3 && value4) {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            }

            Log.i("CommonFunctions", "UpdateConsent Firebase: consentMap = ");
            for (Map.Entry<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> entry : consentMap.entrySet()) {
                Log.i("CommonFunctions", "UpdateConsent Firebase: " + entry.getKey() + " = " + entry.getValue());
            }
            // All four consent types are filled before this call, so none is left out of the
            // update.
            mFirebaseAnalytics.setConsent(consentMap);
            return;
        }
        else{
            // Reached when gdprApplies is nonzero but there is no usable purpose string, so every
            // type is denied.
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            mFirebaseAnalytics.setConsent(consentMap);
            Log.i("CommonFunctions", "UpdateConsent Firebase: consentMap = ");
            for (Map.Entry<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> entry : consentMap.entrySet()) {
                Log.i("CommonFunctions", "UpdateConsent Firebase: " + entry.getKey() + " = " + entry.getValue());
            }
        }

    }

    /**
     * Reads the same preferences as updateConsentFirebase but reports through Adjust third-party
     * sharing. Unlike the Firebase path, a zero gdprApplies still sends an update, with eea "0"
     * and both ad options "1".
     */
    public static void updateConsentAdjust(final Activity activity) {
        Log.i("CommonFunctions", "UpdateConsent Adjust");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String gdpr_purpose = prefs.getString("IABTCF_PurposeConsents", "");
        int gdprApply = prefs.getInt("IABTCF_gdprApplies", 0);
        Log.i("CommonFunctions", "UpdateConsent Adjust: gdprApply = " + gdprApply);
        if (gdpr_purpose != null){
            Log.i("CommonFunctions", "UpdateConsent Adjust: IABTCF_PurposeConsents string = " + gdpr_purpose);
        }
        else{
            Log.i("CommonFunctions", "UpdateConsent Adjust: IABTCF_PurposeConsents string = null");
        }

        if (gdprApply == 0){
            Log.i("CommonFunctions", "UpdateConsent Adjust: gdprApply = 0, only update eea = 0 for Adjust");
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_personalization update = 1");
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_user_data update = 1");
            // null is passed for the overall sharing flag, so only the granular options below are
            // supplied.
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            return;
        }

        if (gdpr_purpose != null && !gdpr_purpose.equals("0") && !gdpr_purpose.equals("")) {
            int value1 = gdpr_purpose.length() >= 1 && gdpr_purpose.charAt(0) == '1' ? 1 : 0;
            int value3 = gdpr_purpose.length() >= 3 && gdpr_purpose.charAt(2) == '1' ? 1 : 0;
            int value4 = gdpr_purpose.length() >= 4 && gdpr_purpose.charAt(3) == '1' ? 1 : 0;
            int value7 = gdpr_purpose.length() >= 7 && gdpr_purpose.charAt(6) == '1' ? 1 : 0;
            // gdprApply is nonzero in this branch, so eea becomes "1" only for a flag of exactly
            // 1; any other nonzero value sends "0".
            boolean eea = gdprApply == 1;
            // Same purpose rules as the Firebase path. "1111111" gives "1" for both options, while
            // "1111110" gives personalization "1" but user data "0" because purpose 7 is unset.
            boolean ad_personalization = value3 == 1 && value4 == 1;
            boolean ad_user_data = value1 == 1 && value7 == 1;
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", eea ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", ad_personalization ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", ad_user_data ? "1" : "0");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            Log.i("CommonFunctions", "UpdateConsent Adjust: eea = " + eea);
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_personalization = " + ad_personalization);
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_user_data = " + ad_user_data);
            return;
        }
        else{
            // With no usable purpose string, both ad options go out as "0" while eea still follows
            // the flag.
            boolean eea = gdprApply == 1;
            boolean ad_personalization = false;
            boolean ad_user_data = false;
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", eea ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", ad_personalization ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", ad_user_data ? "1" : "0");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            Log.i("CommonFunctions", "UpdateConsent Adjust: eea = " + eea);
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_personalization = " + ad_personalization);
            Log.i("CommonFunctions", "UpdateConsent Adjust: ad_user_data = " + ad_user_data);
        }
    }

    /**
     * Writes the key that logIABString reads. apply writes to disk asynchronously, but the
     * in-memory value is visible to reads right away.
     */
    public static void setUspString(Activity activity, String uspString){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("IABUSPrivacy_String", uspString);
        editor.apply();
    }

    /**
     * Forwards the caller's flags unchanged. Nothing here reads the stored IAB values, so keeping
     * the two consistent rests with the caller.
     */
    public static void UpdateConsentBigoAds(Activity activity, boolean gdpr, boolean ccpa){
        Log.i("CommonFunctions", "UpdateConsentBigoAds: gdpr = " + gdpr + " ccpa = " + ccpa);
        BigoAdSdk.setUserConsent(activity, ConsentOptions.GDPR, gdpr);
        BigoAdSdk.setUserConsent(activity, ConsentOptions.CCPA, ccpa);
    }



    /**
     * Each string is forwarded only when its flag is true. A false flag makes no call at all, so
     * nothing is cleared here.
     */
    public static void UpdateConsent(boolean gdpr, String consentString, boolean usPrivacy, String privacyString){
        if (gdpr) InneractiveAdManager.setGdprConsentString(consentString);
        if (usPrivacy) InneractiveAdManager.setUSPrivacyString(privacyString);
    }

}
