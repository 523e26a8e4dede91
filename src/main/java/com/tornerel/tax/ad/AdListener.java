package com.tornerel.tax.ad;

import com.tornerel.tax.api.TorneRelAdError;

/**
 * What an ad tells the app. The app overrides the calls it wants; the loaders fall back to this
 * do-nothing listener when none was set.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdLoadFailed(TorneRelAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdReward() {
    }

    public void onAdRewardFailed() {
    }
}
