// Stand-in for the OMID library's AdEvents: counts the events it was sent.
package com.iab.omid.library.taurusx.adsession;

import com.iab.omid.library.taurusx.adsession.media.VastProperties;

public class AdEvents {
    public final AdSession adSession;
    public int impressions;
    public int loadedCount;
    public VastProperties vastProperties;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        impressions++;
    }

    public void loaded() {
        loadedCount++;
    }

    public void loaded(VastProperties vastProperties) {
        this.vastProperties = vastProperties;
        loadedCount++;
    }
}
