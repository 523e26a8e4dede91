package com.tornerel.tax.ad;

/**
 * What the OMID session for a web ad is started with once its verification script has been
 * fetched: the ad (its web view takes the scripts and the session) and whether OMID is on for it.
 */
public class OmidValidator {
    public final PrivacyWebAdView adView;
    public final boolean omidEnabled;

    public OmidValidator(PrivacyWebAdView adView, boolean omidEnabled) {
        this.adView = adView;
        this.omidEnabled = omidEnabled;
    }
}
