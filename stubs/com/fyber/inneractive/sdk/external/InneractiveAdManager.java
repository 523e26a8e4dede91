// Stand-in for Fyber's InneractiveAdManager (not rebuilt): keeps the values it was last handed.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    public static String gdprConsentString;
    public static String usPrivacyString;
    public static InneractiveUserConfig userParams;

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
    }

    public static void setUserParams(InneractiveUserConfig config) {
        userParams = config;
    }
}
