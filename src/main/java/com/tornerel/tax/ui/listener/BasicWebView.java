package com.tornerel.tax.ui.listener;

import android.content.Context;

/** The web view for plain HTML ads (no MRAID). */
public class BasicWebView extends AdWebView {
    public BasicWebView(Context context) {
        super(context);
    }
}
