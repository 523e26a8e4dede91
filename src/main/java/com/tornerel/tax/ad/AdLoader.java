/*
 * Base for ad loaders: start() prepares a listener and an event tracker, checks that the response
 * carries an ad config with a non-empty ad URL, and only then calls the subclass's load(). A
 * missing URL or any exception on that path is reported through the listener's onAdLoadFailed
 * instead of being thrown to the caller.
 */
package com.tornerel.tax.ad;

import android.text.TextUtils;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.tracking.EventTracker;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

public abstract class AdLoader {
    public AdResponse config;
    public AdResponse.AdConfig adInfo;
    public AdListener listener;
    public EventTracker eventTracker;
    public String adId;

    static {
        Decryptor.decrypt(new byte[]{}, new byte[]{});
    }

    public AdLoader(String adId, AdResponse response) {
        this.config = response;
        this.adId = adId;
    }

    public void start() {
        LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{76, 106}));
        try {
            // A default AdListener is installed so the failure callbacks below have a listener to
            // call even when the caller set none.
            if (listener == null) {
                listener = new AdListener();
            }
            // A fresh tracker is made on every start(), so events are tied to this adId.
            eventTracker = new EventTracker(adId);
            adInfo = config.adConfig;
            // Both a null config and an empty or null URL count as a parse error and load() is
            // never called.
            if (adInfo == null || TextUtils.isEmpty(adInfo.adUrl)) {
                listener.onAdLoadFailed(TorneRelAdError.parseError(
                        Decryptor.decrypt(new byte[]{}, new byte[]{-43, -98})));
            } else {
                load();
            }
        } catch (Exception e) {
            listener.onAdLoadFailed(TorneRelAdError.parseError(
                    Decryptor.decrypt(new byte[]{}, new byte[]{-116, 96})));
        }
    }

    public abstract void load();
}
