/*
 * Loads a VAST video creative and hands it to a full-screen activity. load builds a VastManager
 * and passes it the creative URL along with a VastLoadListener that holds the loader, manager,
 * start time and creative. cacheAndShow copies the loader's state into an AdConfig, stores it
 * under adId in a process-wide map, and launches TaxVideoActivity with only the adId, so the
 * activity must look the config up in that map.
 */
package com.tornerel.tax.ad;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.adconfig.AdConfig;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TaxVideoActivity;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

import java.util.HashMap;
import java.util.Map;

public class VastVideoLoader extends AdLoader {
    public boolean ready;
    public VastConfig vastConfig;
    public int position;
    public boolean autoPlay = false;
    public String adUnitId;

    public VastVideoLoader(String adId, AdResponse response) {
        super(adId, response);
    }

    /**
     * A setter that returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setReady(VastVideoLoader loader, boolean ready) {
        loader.ready = ready;
        return ready;
    }

    @Override
    public void load() {
        AdResponse.AdConfig info = adInfo;
        String TAG = StringDecryptor.decrypt(new byte[] {},new byte[] {14,99});
        LogUtil.d(TAG,StringDecryptor.decrypt(new byte[] {},new byte[] {-91,-50}));
        final long start = System.currentTimeMillis();
        VastManager vastManager = new VastManager(
                TorneRelAds.getContext(),
                true, config);
        vastManager.prepareVastVideoConfiguration(
                info.adUrl,
                new VastLoadListener(this,vastManager,start, info),
                TorneRelAds.getContext());
    }

    public void cacheAndShow() {
        AdConfig adConfig = new AdConfig();
        adConfig.adId = adId;
        adConfig.adListener = listener;
        adConfig.response = config;
        adConfig.creative = adInfo;
        adConfig.vastConfig = vastConfig;
        adConfig.placementId = adUnitId;
        adConfig.position = position;
        adConfig.autoPlay = autoPlay;
        adConfig.ready = ready;
        if (config != null && config.configInfo != null && config.configInfo.detail != null) {
            AdResponse.ConfigInfo.ConfigDetail configDetail = config.configInfo.detail;
            // Each value is integer-divided by 1000 with truncation, so 1080 gives 1 and 999 gives
            // 0. When detail is absent, these fields and skipOffset keep the defaults AdConfig
            // sets.
            adConfig.retryCount = configDetail.screenWidth / 1000;
            adConfig.height = configDetail.screenHeight / 1000;
            adConfig.timeout = configDetail.networkType / 1000;
            adConfig.skipOffset = 5;
            adConfig.closable = configDetail.isCharging;
            adConfig.skipAllowed = configDetail.hasSim;
        }
        adConfig.eventTracker = eventTracker;

        // A later call with the same adId replaces the earlier entry. The map is a plain HashMap
        // with no locking.
        ResponseCache.SingletonHolder.instance.responses.put(adId, adConfig);

        TaxVideoActivity.launch(adId);
    }

    /**
     * The holder class defers creating the single instance until SingletonHolder is first used.
     * JVM class initialization makes that creation happen once, even across threads.
     */
    public static class ResponseCache {
        public Map<String, AdConfig> responses = new HashMap<>(2);

        public static class SingletonHolder {
            public static final ResponseCache instance = new ResponseCache();
        }
    }
}
