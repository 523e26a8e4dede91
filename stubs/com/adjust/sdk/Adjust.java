// Stand-in for the Adjust SDK (not rebuilt): keeps the sharing record it was last handed.
package com.adjust.sdk;

public final class Adjust {
    public static AdjustThirdPartySharing lastThirdPartySharing;

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        lastThirdPartySharing = thirdPartySharing;
    }
}
