// Stand-in for the OMID library's VastProperties: keeps what it was created with.
package com.iab.omid.library.taurusx.adsession.media;

public class VastProperties {
    public final boolean skippable;
    public final float skipOffset;
    public final boolean autoPlay;
    public final Position position;

    private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean autoPlay,
            Position position) {
        return new VastProperties(true, skipOffset, autoPlay, position);
    }
}
