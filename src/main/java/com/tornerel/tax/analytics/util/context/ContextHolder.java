package com.tornerel.tax.analytics.util.context;

import android.content.Context;

/** Holds the application context the event sender was initialized with. */
public final class ContextHolder {
    public static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
