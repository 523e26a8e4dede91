/*
 * A mutable holder for an ad response, its creative, VAST settings, listener, tracker and display
 * options. It has no behavior, so callers read and write its public fields directly, and each
 * field keeps its Java default (null, false or 0) until it is assigned.
 */
package com.tornerel.tax.adconfig;

import com.tornerel.tax.ad.AdListener;
import com.tornerel.tax.tracking.EventTracker;
import com.tornerel.tax.vast.VastConfig;

public class AdConfig {

    public AdResponse response;

    public String placementId;

    public boolean ready;

    public int timeout;

    public boolean closable;

    public EventTracker eventTracker;

    public AdListener adListener;

    public String adId;

    public AdResponse.AdConfig creative;

    public VastConfig vastConfig;

    public boolean skipAllowed;

    public boolean autoPlay;

    public int position;

    public int height;

    public int skipOffset;

    public int retryCount;
}
