// Stand-in for the OMID library's MediaEvents: keeps the session and the last volume it was sent.
package com.iab.omid.library.taurusx.adsession.media;

import com.iab.omid.library.taurusx.adsession.AdSession;

public class MediaEvents {
    public final AdSession adSession;
    public Float lastVolume;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        return new MediaEvents(adSession);
    }

    public void volumeChange(float volume) {
        lastVolume = volume;
    }
}
