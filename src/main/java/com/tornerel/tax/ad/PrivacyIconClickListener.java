package com.tornerel.tax.ad;

import android.view.View;

import com.tornerel.tax.Decryptor;

/** The web ad's privacy icon: opens the privacy page as a landing page. */
public class PrivacyIconClickListener implements View.OnClickListener {
    public final PrivacyWebAdView ad;

    public PrivacyIconClickListener(PrivacyWebAdView ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.openLandingPage(v.getContext(), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
