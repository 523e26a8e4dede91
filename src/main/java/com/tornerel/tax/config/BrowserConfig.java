package com.tornerel.tax.config;

/**
 * Where landing pages open: the system browser when {@link #useSystemBrowser} is set, otherwise
 * the SDK's own web-view activity.
 */
public class BrowserConfig {
    public static boolean useSystemBrowser;
}
