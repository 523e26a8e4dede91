package com.tornerel.tax.ad;

import android.view.View;

import com.tornerel.tax.Decryptor;

/** The native ad's AdChoices icon: opens the privacy page as a landing page. */
public class PrivacyClickListener implements View.OnClickListener {
    public final NativeAdLoader ad;

    public PrivacyClickListener(NativeAdLoader ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.openLandingPage(v.getContext(), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
