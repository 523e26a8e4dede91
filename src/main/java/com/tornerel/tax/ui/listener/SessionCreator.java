/*
 * Runnable that sets up an Open Measurement ad session for the activity and signals that the ad
 * has loaded.
 */
package com.tornerel.tax.ui.listener;

import android.text.TextUtils;
import android.util.Log;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.iab.omid.library.taurusx.adsession.media.Position;
import com.iab.omid.library.taurusx.adsession.media.VastProperties;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.ui.TaxMediaView;
import com.tornerel.tax.ui.TaxVideoActivity;

public class SessionCreator implements Runnable {
    public final TaxVideoActivity activity;

    public SessionCreator(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For video the session uses the skippable-media VAST properties; otherwise native display
        // or, for HTML ads, the web view.
        try {
            if (!activity.isHtmlAd) {
                // The creative counts as video only when a VAST config has a downloaded media file
                // URL; anything else is treated as native display.
                boolean isVideo = activity.vastConfig != null && !TextUtils.isEmpty(activity.vastConfig.getDiskMediaFileUrl());
                activity.adSession = AdSessionUtil.createAdSession(
                        TorneRelAds.getContext(),
                        null,
                        isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY,
                        activity.adInfo.enabled);
                if (activity.adSession != null) {
                    activity.adEvents = AdEvents.createAdEvents(activity.adSession);
                    activity.mediaEvents = MediaEvents.createMediaEvents(activity.adSession);
                    // The media view receives the activity's session and media events only where
                    // its own fields are still null, so values set earlier are kept.
                    if (isVideo && activity.mediaView != null) {
                        TaxMediaView mediaView = activity.mediaView;
                        if (mediaView.adSession == null) {
                            mediaView.adSession = activity.adSession;
                        }
                        if (mediaView.mediaEvents == null) {
                            mediaView.mediaEvents = activity.mediaEvents;
                        }
                    }
                    // The view is registered and friendly obstructions added before start, and
                    // loaded is sent only after start.
                    activity.adSession.registerAdView(activity.videoContainer);
                    TaxVideoActivity.addFriendlyObstructions(activity);
                    activity.adSession.start();
                    if (activity.adEvents != null) {
                        if (isVideo) {
                            // skipOffset is multiplied by 1000 before being passed, so a
                            // skipOffset of 5 passes 5000.
                            VastProperties vastProperties = VastProperties.createVastPropertiesForSkippableMedia(activity.skipOffset * 1000, true, Position.STANDALONE);
                            activity.adEvents.loaded(vastProperties);
                        } else {
                            activity.adEvents.loaded();
                        }
                    }
                }
            } else {
                // The HTML path creates no MediaEvents, so media view volume and progress
                // reporting have no events object here.
                activity.adSession = AdSessionUtil.createAdSession(TorneRelAds.getContext(), null, CreativeType.HTML_DISPLAY, activity.adInfo.enabled);
                if (activity.adSession != null) {
                    activity.adSession.registerAdView(activity.webView);
                    activity.adEvents = AdEvents.createAdEvents(activity.adSession);
                    TaxVideoActivity.addFriendlyObstructions(activity);
                    activity.adSession.start();
                    if (activity.adEvents != null) {
                        activity.adEvents.loaded();
                    }
                }
            }
        } catch (Throwable t) {
            Log.d("TaxVideoActivity", "createSession failed", t);
        }
    }
}
