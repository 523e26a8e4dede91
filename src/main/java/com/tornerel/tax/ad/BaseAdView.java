/*
 * Supplies the click and impression handling shared by ad views built on AdLoader. A click first
 * tries the ad's impressionUrl and then its clickUrl through DeviceIdInfo. Only after that does it
 * fall back to the landing URL, which goes by prefix either to a deep-link intent or to a browser
 * or in-app web activity. trackImpression marks the Open Measurement impression on the main thread
 * and fires the show and ping tracker lists. Boolean flags kept on the instance stop each tracker
 * group from being sent twice.
 */
package com.tornerel.tax.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.config.BrowserConfig;
import com.tornerel.tax.config.DeviceIdInfo;
import com.tornerel.tax.config.HandlerUtils;
import com.tornerel.tax.config.TemplateUtils;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.tracking.CacheRecord;
import com.tornerel.tax.tracking.TrackingReporter;
import com.tornerel.tax.ui.TaxWebViewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseAdView extends AdLoader {

    public AdSession adSession;
    public AdEvents adEvents;
    /**
     * Set only inside the main-thread runnable in trackImpression, so impressionOccurred fires at
     * most once per instance even if trackImpression runs repeatedly.
     */
    public boolean impressionRecorded;
    public int minViewableDuration;
    public int viewportTimeout;
    public int minViewablePercent;
    public boolean trackingEnabled;

    /**
     * One-shot guards. trackImpression sets the first two and trackClick sets the third, and
     * nothing here clears them.
     */
    public boolean impressionTrackersSent;
    public boolean viewTrackersSent;
    public boolean clickTrackersSent;

    public BaseAdView(String adUnitId, AdResponse response) {
        super(adUnitId, response);
    }

    /**
     * Depth-first walk that appends every descendant of parent, but not parent itself, and puts a
     * nested group's children before the group. For P holding A, A holding B, and B holding C, the
     * list gains C, B, A. The list is appended to, never cleared.
     */
    public void collectChildViews(ViewGroup parent, ArrayList<View> list) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectChildViews((ViewGroup) child, list);
            }
            list.add(child);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent. If no app handles the
     * link, startActivity throws, and handleClick catches and logs that.
     */
    public final void openDeepLink(Context context, String link) {
        Intent deepLinkIntent = new Intent(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        deepLinkIntent.setData(Uri.parse(link));
        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(deepLinkIntent);
    }

    /**
     * BrowserConfig.useSystemBrowser picks between an external intent carrying the URI and
     * TaxWebViewActivity with the URL passed as an extra.
     */
    public void openLandingPage(Context context, String url) {
        Intent intent;
        if (BrowserConfig.useSystemBrowser) {
            Uri uri = Uri.parse(url);
            intent = new Intent(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{86, 94}), uri);
            intent.addCategory(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            intent = new Intent(context, TaxWebViewActivity.class);
            intent.putExtra(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), url);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Order of attempts: impressionUrl if DeviceIdInfo can open it, otherwise clickUrl. clickUrl
     * is only tried when impressionUrl is non-empty. When impressionUrl is empty, control goes
     * straight to landingUrl.
     */
    public void handleClick(Context context, String landingUrl) {
        String impressionUrl = adInfo.impressionUrl;
        String clickUrl = adInfo.clickUrl;

        if (!TextUtils.isEmpty(impressionUrl)) {
            if (DeviceIdInfo.canOpen(context, impressionUrl)) {
                // decrypted, but the result is not used
                Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-127, 22});
                // Returning here skips the landing URL entirely.
                DeviceIdInfo.open(context, impressionUrl);
                return;
            }
            if (!TextUtils.isEmpty(clickUrl)) {
                // decrypted, but the result is not used
                Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-94, 20});
                DeviceIdInfo.open(context, clickUrl);
                return;
            }
        }

        // A null or empty landing URL ends the click with no action.
        if (TextUtils.isEmpty(landingUrl)) return;

        // A landing URL matching neither prefix is ignored. Failures from opening are logged
        // rather than thrown, but DeviceIdInfo.open above runs outside this try.
        try {
            if (landingUrl.startsWith(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{114, -98}))) {
                openDeepLink(context, landingUrl);
            } else if (landingUrl.startsWith(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{6, -32}))) {
                openLandingPage(context, landingUrl);
            }
        } catch (Throwable t) {
            LogUtil.v(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + t.getMessage());
        }
    }

    public void trackImpression() {
        LogUtil.d(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-41, 127}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // The impression mark is posted to the main thread, so impressionRecorded changes later
        // than the tracker flags below.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adSession != null && !impressionRecorded && adEvents != null) {
                        impressionRecorded = true;
                        adEvents.impressionOccurred();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        // With adInfo null, both tracker groups are skipped but stay unsent, so a later call with
        // adInfo set still fires them.
        if (!impressionTrackersSent && adInfo != null) {
            TrackingReporter.trackUrls(TorneRelAds.getContext(), adInfo.showUrls, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-72, 65}));
            TrackingReporter.reportEvent(TorneRelAds.getContext(), adInfo.templateId, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-9, 62}), 0, config);
            impressionTrackersSent = true;
        }

        if (!viewTrackersSent && adInfo != null) {
            TrackingReporter.trackUrls(TorneRelAds.getContext(), adInfo.pingUrls, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            TrackingReporter.reportEvent(TorneRelAds.getContext(), adInfo.templateId, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{94, 98}), 0, config);
            viewTrackersSent = true;
        }

        // Runs on every call, unlike the guarded trackers, so repeated calls notify the listener
        // and report status 1 each time.
        if (listener != null) listener.onAdImpression();
        if (eventTracker != null) eventTracker.reportStatus(1);
    }

    public void trackClick(ArrayList<String> urls, CacheRecord record) {
        // At most one click report per instance. A null adInfo returns without setting the flag,
        // so a later call can still send.
        if(clickTrackersSent || adInfo == null) return;
        // Placeholders in the URLs are filled from record before sending, and the same record
        // becomes the extra JSON on the event.
        urls = TemplateUtils.replacePlaceholders(urls, record);
        TrackingReporter.trackUrls(TorneRelAds.getContext(), urls, "");
        JSONObject extra = TrackingReporter.toJsonObject(record);
        TrackingReporter.reportEventWithExtra(TorneRelAds.getContext(), adInfo.templateId, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, config, extra, null);
        clickTrackersSent = true;
    }

}
