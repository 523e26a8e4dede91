package com.tornerel.tax.ad;

import android.view.View;

import com.tornerel.tax.Decryptor;

/** An ad's privacy (AdChoices) icon: opens the privacy page as a landing page. */
public class PrivacyClickListener implements View.OnClickListener {
    public final BaseAdView ad;

    public PrivacyClickListener(BaseAdView ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.openLandingPage(v.getContext(), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
