package com.tornerel.tax.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The app's frame for a native ad's main image; {@code NativeAdLoader.registerView} fills it. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
