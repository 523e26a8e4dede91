/*
 * Starts the web view load for a PrivacyWebAdView once its container has gone through a layout
 * pass, then hands off to impression tracking. It unregisters itself on its first callback, and
 * the ad's loaded flag keeps the HTML from being loaded twice. Depending on the config, the
 * impression is tracked at once or a repeating visibility check is scheduled.
 */
package com.tornerel.tax.ad;

import android.view.ViewTreeObserver;

import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

public class AdLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PrivacyWebAdView ad;
    public final ViewTreeObserver observer;

    public AdLayoutWatcher(PrivacyWebAdView ad, ViewTreeObserver observer) {
        this.ad = ad;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        if (observer.isAlive()) {
            // Unregistering first keeps later layout passes from calling back; isAlive is checked
            // because removing a listener from a dead observer throws.
            observer.removeOnGlobalLayoutListener(this);
        }
        LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{44, 101}),
                Decryptor.decrypt(new byte[]{}, new byte[]{}) + ad.container.getWidth() +
                Decryptor.decrypt(new byte[]{}, new byte[]{-128, -49}) + ad.container.getHeight());
        // load() resets this flag to false just before registering this watcher, so it becomes
        // true here once per load.
        if (ad.loaded) {
            return;
        }
        ad.loaded = true;
        ad.webView.loadHtmlResponse(ad.adInfo.adUrl);
        // When the config skips viewability, the impression fires as soon as loading starts;
        // otherwise scheduleCheck polls the container until it has been visible long enough.
        if (CommonUtils.hasNoViewabilityCheck(ad.config)) {
            ad.trackImpression();
        } else {
            ad.scheduleCheck(ad.container);
        }
    }
}
