/*
 * Receives the VastManager's result for a VastVideoLoader and turns it into load success or
 * failure plus tracking events. A config with a disk media file reports an event with status 1 and
 * succeeds. Otherwise it reports status 2 if a download had started, fails when the ad URL matches
 * either of two string checks, and else marks the loader ready and still succeeds.
 * onVastVideoDownloadStart builds a JSON event with time, ad unit and session and sends it through
 * the core's data reporter unless the tracker blocks it.
 */
package com.tornerel.tax.ad;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.tracking.EventTracker;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VastLoadListener implements VastManager.VastManagerListener {
    public final VastVideoLoader loader;
    public final VastManager vastManager;
    /**
     * Passed unchanged to each reportEvent call below.
     */
    public final long startTime;
    public final AdResponse.AdConfig adInfo;

    public VastLoadListener(VastVideoLoader loader, VastManager vastManager, long startTime, AdResponse.AdConfig adInfo) {
        this.loader = loader;
        this.vastManager = vastManager;
        this.startTime = startTime;
        this.adInfo = adInfo;
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastConfig vastConfig, String url) {
        LogUtil.v(Decryptor.decrypt(new byte[]{}, new byte[]{2, 82}),
                Decryptor.decrypt(new byte[]{}, new byte[]{}) + (vastConfig == null
                        ? Decryptor.decrypt(new byte[]{}, new byte[]{-126, 103})
                        : vastConfig.toJsonString()));
        // Success needs both a non-null config and a media file already on disk.
        if (vastConfig != null && vastConfig.getDiskMediaFileUrl() != null) {
            if (loader.eventTracker != null) {
                loader.eventTracker.reportEvent(Decryptor.decrypt(new byte[]{}, new byte[]{}), 1, url, startTime);
            }
        } else {
            // Status 2 is reported only when a download had begun, so failing before any download
            // sends no event.
            if (loader.eventTracker != null && vastManager.isStartDownload()) {
                loader.eventTracker.reportEvent(Decryptor.decrypt(new byte[]{}, new byte[]{}), 2, url, startTime);
            }
            // Both failure exits return before vastConfig is stored, so the loader keeps its
            // previous config and onAdLoaded is not called.
            if (adInfo.adUrl.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                if (loader.listener != null) {
                    loader.listener.onAdLoadFailed(TorneRelAdError.downloadError(url));
                }
                return;
            }
            // A URL fails here when it has neither the prefix nor the substring; matching either
            // lets it through to the ready state.
            if (!adInfo.adUrl.startsWith(Decryptor.decrypt(new byte[]{-117}, new byte[]{-73, 18}))
                    && !adInfo.adUrl.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                if (loader.listener != null) {
                    loader.listener.onAdLoadFailed(TorneRelAdError.downloadError(url));
                }
                return;
            }
            // On this path vastConfig may be null or lack a disk file, yet it is still stored and
            // onAdLoaded is still called.
            VastVideoLoader.setReady(loader, true);
        }
        // Stored before onAdLoaded so the listener can read the config from the loader.
        loader.vastConfig = vastConfig;
        if (loader.listener != null) {
            loader.listener.onAdLoaded();
        }
    }

    @Override
    public void onVastVideoDownloadStart() {
        EventTracker eventTracker = loader.eventTracker;
        String eventName = Decryptor.decrypt(new byte[]{}, new byte[]{-16, 50});
        // The tracker can suppress this event by name; when blocked, nothing is sent.
        if (!eventTracker.isBlocked(eventName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{44, 58}), eventName);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{45, 5}), System.currentTimeMillis());
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-50, -106}), eventTracker.adUnitId);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-77, 121}), eventTracker.sessionId);
                // The payload carries the event name, the current wall-clock time in milliseconds
                // and the tracker's ad unit and session ids.
                TorneRelAdsCore.getInstance().getDataFlyer().report(jsonObject);
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchecked, since the callback cannot
                // declare it.
                throw new RuntimeException(e);
            }
        }
    }
}
