package com.tornerel.tax.api;

import android.content.Context;

import com.tornerel.tax.core.TorneRelAdsCore;

/**
 * The SDK's public front: the application context the SDK was started with.
 */
public final class TorneRelAds {

    private TorneRelAds() {
    }

    public static Context getContext() {
        return TorneRelAdsCore.getInstance().getContext();
    }
}
