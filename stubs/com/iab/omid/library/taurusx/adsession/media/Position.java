// Stand-in for the OMID library's Position.
package com.iab.omid.library.taurusx.adsession.media;

public enum Position {
    STANDALONE
}
