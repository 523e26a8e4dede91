/*
 * Runnable that injects the OM service script and a verification script into the ad's web view
 * and, when OMID is enabled on the validator, opens an OM ad session around that web view. The
 * session and its event handle are stored on the ad view, where PrivacyWebAdView's close callback
 * later finishes the session. The loaded and impression events fire at most once per view, guarded
 * by its impressionRecorded flag. Every Throwable is caught and dropped, so a failure midway
 * leaves the session unset or partly set up without reaching the ad.
 */
package com.tornerel.tax.ad;

import android.content.Context;
import android.webkit.ValueCallback;

import com.iab.omid.library.taurusx.Omid;
import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.AdSessionConfiguration;
import com.iab.omid.library.taurusx.adsession.AdSessionContext;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.ImpressionType;
import com.iab.omid.library.taurusx.adsession.Owner;
import com.iab.omid.library.taurusx.adsession.Partner;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.omid.OmidScripts;
import com.tornerel.tax.ui.listener.AdWebView;

public class OmidSessionStarter implements Runnable {
    public final OmidValidator validator;
    public final String script;

    public OmidSessionStarter(OmidValidator validator, String script) {
        this.validator = validator;
        this.script = script;
    }

    public void run() {
        try {
            Context context = TorneRelAds.getContext();
            // The service script is queued before the verification script so the service is in
            // place when the second one runs; both results are ignored.
            validator.adView.webView.evaluateJavascript(OmidScripts.getServiceScript(context), null);
            validator.adView.webView.evaluateJavascript(script, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                }
            });

            AdWebView webView = validator.adView.webView;
            // With the creative type fixed to HTML_DISPLAY, the ternary below always picks
            // Owner.NONE as the media events owner.
            CreativeType creativeType = CreativeType.HTML_DISPLAY;
            AdSession adSession = null;
            if (validator.omidEnabled) {
                Omid.activate(context.getApplicationContext());
                // Impressions are declared VIEWABLE and owned by the native side; the final false
                // leaves verification scripts unisolated.
                adSession = AdSession.createAdSession(
                        AdSessionConfiguration.createAdSessionConfiguration(
                                creativeType,
                                ImpressionType.VIEWABLE,
                                Owner.NATIVE,
                                creativeType == CreativeType.VIDEO ? Owner.NATIVE : Owner.NONE,
                                false
                        ),
                        AdSessionContext.createJavascriptAdSessionContext(
                                Partner.createPartner("ExampleAds", "1.1.3"),
                                webView, null, ""
                        )
                );
            }
            // Assigned even when null, so with OMID disabled any earlier session reference on the
            // view is cleared.
            validator.adView.adSession = adSession;

            if (validator.adView.adSession != null) {
                // The web view is registered before start() so the session measures that view from
                // the beginning.
                validator.adView.adSession.registerAdView(validator.adView.webView);
                validator.adView.adSession.start();
                validator.adView.adEvents = AdEvents.createAdEvents(validator.adView.adSession);
                if (validator.adView.adEvents != null) {
                    validator.adView.adEvents.loaded();
                    // The flag is set before the event so a second run of this task on the same
                    // view does not report a second impression.
                    if (!validator.adView.impressionRecorded) {
                        validator.adView.impressionRecorded = true;
                        validator.adView.adEvents.impressionOccurred();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
