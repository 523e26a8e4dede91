// Stand-in for Amazon's AdRegistration (not rebuilt): keeps the testing and logging flags.
package com.amazon.device.ads;

public final class AdRegistration {
    public static boolean testing;
    public static boolean logging;

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
