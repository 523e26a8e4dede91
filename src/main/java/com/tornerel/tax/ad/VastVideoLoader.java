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

    public static boolean setReady(VastVideoLoader loader, boolean ready) {
        loader.ready = ready;
        return ready;
    }

    @Override
    public void load() {
        AdResponse.AdConfig info = adInfo;
        AdResponse response = config;
        String TAG = StringDecryptor.decrypt(new byte[] {},new byte[] {14,99});
        LogUtil.d(TAG,StringDecryptor.decrypt(new byte[] {},new byte[] {-91,-50}));
        final long start = System.currentTimeMillis();
        VastManager vastManager = new VastManager(
                TorneRelAds.getContext(),
                true, response);
        vastManager.prepareVastVideoConfiguration(
                info.adUrl,
                new VastLoadListener(this,vastManager,start, info),
                TorneRelAds.getContext());
    }

    public void cacheAndShow() {
        AdConfig config = new AdConfig();
        config.url = adId;
        config.adListener = listener;
        config.response = this.config;
        config.creative = adInfo;
        config.vastConfig = vastConfig;
        config.placementId = adUnitId;
        config.width = position;
        config.autoPlay = autoPlay;
        config.enabled = ready;
        if (this.config != null && this.config.configInfo != null && this.config.configInfo.detail != null) {
            AdResponse.ConfigInfo.ConfigDetail configDetail = this.config.configInfo.detail;
            config.retryCount = configDetail.screenWidth / 1000;
            config.height = configDetail.screenHeight / 1000;
            config.timeout = configDetail.networkType / 1000;
            config.duration = 5;
            config.closable = configDetail.isCharging;
            config.skipAllowed = configDetail.hasSim;
        }
        config.eventTracker = cache;

        ResponseCache.SingletonHolder.instance.responses.put(adId, config);

        TaxVideoActivity.launch(adId);
    }

    public static class ResponseCache {
        public Map<String, AdConfig> responses = new HashMap<>(2);

        public static class SingletonHolder {
            public static final ResponseCache instance = new ResponseCache();
        }
    }
}
