package com.tornerel.tax.ad;

/** The web ad's privacy icon: the same as the native ad's AdChoices icon. */
public class PrivacyIconClickListener extends PrivacyClickListener {

    public PrivacyIconClickListener(PrivacyWebAdView ad) {
        super(ad);
    }
}
