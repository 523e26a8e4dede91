package com.tornerel.tax.ui;

import com.tornerel.tax.utils.webview.TaxBrowserActivity;

/** The landing page {@code BaseAdView.openLandingPage} starts: the SDK's in-app browser. */
public class TaxWebViewActivity extends TaxBrowserActivity {
}
