// Stand-in for the BidMachine SDK (not rebuilt): keeps the targeting it was last handed.
package io.bidmachine;

public final class BidMachine {
    public static TargetingParams targetingParams;

    public static void setTargetingParams(TargetingParams params) {
        targetingParams = params;
    }
}
