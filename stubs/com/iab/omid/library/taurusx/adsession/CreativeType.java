// Stand-in for the OMID library's CreativeType.
package com.iab.omid.library.taurusx.adsession;

public enum CreativeType {
    HTML_DISPLAY, NATIVE_DISPLAY, VIDEO
}
