// Stand-in for the OMID library's FriendlyObstructionPurpose.
package com.iab.omid.library.taurusx.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, OTHER
}
