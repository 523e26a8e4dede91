// Stand-in for Firebase Analytics (not rebuilt): keeps the consent map it was last handed.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public static Map<ConsentType, ConsentStatus> lastConsent;

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        lastConsent = new EnumMap<>(consent);
    }
}
