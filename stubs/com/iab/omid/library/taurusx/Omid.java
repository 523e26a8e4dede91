// Stand-in for the OMID library (Open Measurement SDK): keeps what it was last handed.
package com.iab.omid.library.taurusx;

import android.content.Context;

public final class Omid {
    public static Context activatedContext;
    public static boolean active;

    public static void activate(Context context) {
        activatedContext = context;
        active = true;
    }
}
