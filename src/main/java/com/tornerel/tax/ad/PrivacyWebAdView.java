/*
 * Shows an HTML or MRAID ad in a web view inside a caller-supplied FrameLayout, adds a privacy
 * icon and an optional label, and drives click reporting, OM session setup and viewability-based
 * impression tracking. load() runs on the main thread: it picks the web view type, builds the
 * layout in renderAd, notifies the listener, queues OM script loading on the work handler and
 * registers an AdLayoutWatcher. After the first layout pass the watcher loads the HTML and may
 * call scheduleCheck, which polls once a second until the container leaves the screen. In the
 * layout code minViewableDuration and minViewablePercent act as the ad's width and height in dp.
 */
package com.tornerel.tax.ad;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerel.tax.R;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.tracking.CacheRecord;
import com.tornerel.tax.tracking.TrackingReporter;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.config.HandlerUtils;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.mraid.MraidWebView;
import com.tornerel.tax.omid.OmidScriptTask;
import com.tornerel.tax.omid.OmidScripts;
import com.tornerel.tax.ui.listener.AdWebView;
import com.tornerel.tax.ui.listener.BasicWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyWebAdView extends BaseAdView {
    public AdWebView webView;
    /**
     * Set after the first URL load before any click is reported, so that report goes out at most
     * once per view.
     */
    public boolean reported;

    /**
     * Set by onClick; while true, URL loads from the web view go to handleClick instead of being
     * reported.
     */
    public boolean openInBrowser;
    /**
     * Set when scheduleCheck fires the impression; later polls only reschedule and never fire it
     * again.
     */
    public boolean forceClose;
    /**
     * Read and set by AdLayoutWatcher so the HTML is loaded once per load() call.
     */
    public boolean loaded = false;
    public FrameLayout container;

    public PrivacyWebAdView(String adId, AdResponse response, FrameLayout container) {
        super(adId, response);
        this.container = container;
    }

    /**
     * These static setters return the value they assign so they can be used inside expressions.
     */
    public static boolean setLoaded(PrivacyWebAdView ad, boolean loaded) {
        ad.loaded = loaded;
        return loaded;
    }

    public static boolean setOpenInBrowser(PrivacyWebAdView ad, boolean openInBrowser) {
        ad.openInBrowser = openInBrowser;
        return openInBrowser;
    }

    public static boolean setForceClose(PrivacyWebAdView ad, boolean forceClose) {
        ad.forceClose = forceClose;
        return forceClose;
    }

    public void renderAd() {
        RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
        FrameLayout.LayoutParams params;
        TextView extraTextView = null;
        // A fixed size is used only when both dimensions are positive; otherwise the ad fills the
        // container's width and wraps its height.
        if (minViewableDuration > 0 && minViewablePercent > 0) {
            // Outer height grows by the extra label's share; the web view keeps its own size
            int adHeight = minViewablePercent;
            if (adInfo != null && adInfo.extra != null && adInfo.extra.info != null) {
                int extraPercent = adInfo.extra.info.value;
                // Example: height 50 dp and extraPercent 20 give 50 + 50*20/100 = 60 dp; integer
                // division truncates, so 15 percent adds 7 dp, not 7.5.
                if (extraPercent > 0 && extraPercent <= 100) {
                    adHeight += adHeight * extraPercent / 100;
                    extraTextView = new TextView(container.getContext());
                    extraTextView.setGravity(Gravity.CENTER);
                    extraTextView.setTextSize(8.0f);
                    extraTextView.setText(adInfo.extra.info.label);
                }
            }
            params = new FrameLayout.LayoutParams(
                    CommonUtils.dipToPx(container.getContext(), minViewableDuration),
                    CommonUtils.dipToPx(container.getContext(), adHeight)
            );
        } else {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        params.gravity = Gravity.CENTER;

        container.addView(relativeLayout, params);

        RelativeLayout.LayoutParams rlParams;
        // The inner web view keeps the unscaled height, which leaves the added strip at the bottom
        // free for the label.
        if (minViewableDuration > 0 && minViewablePercent > 0) {
            rlParams = new RelativeLayout.LayoutParams(
                    CommonUtils.dipToPx(container.getContext(), minViewableDuration),
                    CommonUtils.dipToPx(container.getContext(), minViewablePercent)
            );
        } else {
            rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        relativeLayout.addView((View) webView, rlParams);

        ImageView imageView = new ImageView(webView.getContext());
        imageView.setImageResource(R.drawable.tornerel_ic_privacy);
        imageView.setOnClickListener(new PrivacyIconClickListener(this));

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                CommonUtils.dipToPx(webView.getContext(), 14),
                CommonUtils.dipToPx(webView.getContext(), 14)
        );
        // The icon has no layout rules, so it sits at the top left of the relative layout, and
        // being added after the web view it draws on top of it.
        relativeLayout.addView(imageView, imageParams);

        if (extraTextView != null) {
            RelativeLayout.LayoutParams extraTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            extraTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(extraTextView, extraTextParams);
        }

        webView.setWebViewListener(new AdWebView.WebViewListener() {
            @Override
            public void onLoadUrl(String clickUrl) {
                LogUtil.v(Decryptor.decrypt(new byte[]{}, new byte[]{-52, -3}),
                        Decryptor.decrypt(new byte[]{}, new byte[]{-32, 100}) + clickUrl);
                // After a click, URLs open through handleClick; before any click, only the first
                // URL load is reported, with the ad URL as extra data.
                if (openInBrowser) {
                    handleClick(container.getContext(), clickUrl);
                } else if (!reported) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put(Decryptor.decrypt(new byte[]{}, new byte[]{34, -69}), adInfo.adUrl);
                    } catch (JSONException e) {
                        // The checked JSONException is rethrown unchecked because this callback
                        // cannot declare it.
                        throw new RuntimeException(e);
                    }
                    TrackingReporter.reportEventWithExtra(
                            webView.getContext(),
                            adInfo.templateId,
                            Decryptor.decrypt(new byte[]{}, new byte[]{}),
                            0L, config, extra, null
                    );
                    reported = true;
                }
            }

            @Override
            public void onClose() {
                // Finishing and clearing the session here lets a later load() see adSession as
                // null and start a new one.
                if (adSession != null) {
                    adSession.finish();
                    adSession = null;
                }
            }

            @Override
            public void onClick(CacheRecord cacheRecord) {
                LogUtil.v(Decryptor.decrypt(new byte[]{}, new byte[]{85, 92}),
                        Decryptor.decrypt(new byte[]{}, new byte[]{-103, -30}));
                // Set before the listener and click tracking run, so any URL the web view loads
                // afterwards is opened through handleClick.
                openInBrowser = true;
                if (listener != null) {
                    listener.onAdClicked();
                }
                trackClick(adInfo.clickUrls, cacheRecord);
            }
        });
    }

    /**
     * Polls on the main thread each second while the container is visible and returns at once if
     * trackingEnabled is set. Obscured or already forced, it only reschedules; clear and not
     * forced, it counts clear polls in viewportTimeout and fires the impression once the count
     * reaches expireSeconds. The loop ends when the container stops being visible, which is
     * reported as onAdClosed. The else branch runs only when webView is null, as the field is
     * typed AdWebView, and then makes one check with no polling.
     */
    public void scheduleCheck(ViewGroup viewGroup) {
        if (webView instanceof AdWebView) {
            if (trackingEnabled) {
                return;
            }

            HandlerUtils.postToMainDelayed(new Runnable() {
                public void run() {
                    LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{-110, 76}),
                            Decryptor.decrypt(new byte[]{}, new byte[]{}) + isViewVisible(container) +
                            Decryptor.decrypt(new byte[]{-22}, new byte[]{-58, -54}) + minViewableDuration +
                            Decryptor.decrypt(new byte[]{-111}, new byte[]{-67, 44}) + minViewablePercent +
                            Decryptor.decrypt(new byte[]{-32}, new byte[]{-52, 91}) + CommonUtils.isViewObscured(
                            container,
                            config,
                            CommonUtils.dipToPx(viewGroup.getContext(), minViewableDuration),
                            CommonUtils.dipToPx(viewGroup.getContext(), minViewablePercent)
                    ));

                    if (isViewVisible(container)) {
                        if (CommonUtils.isViewObscured(
                                container,
                                config,
                                CommonUtils.dipToPx(viewGroup.getContext(), minViewableDuration),
                                CommonUtils.dipToPx(viewGroup.getContext(), minViewablePercent)
                        )) {
                            scheduleCheck(viewGroup);
                        } else {
                            if (forceClose) {
                                scheduleCheck(viewGroup);
                            } else {
                                // The threshold is 0 when any config level is missing, so the
                                // first clear poll fires. Example: with expireSeconds 3 and the
                                // counter at 0, the third clear poll brings it to 3 and fires.
                                if (++viewportTimeout >= ((
                                        config == null
                                                || config.configInfo == null
                                                || config.configInfo.timeConfig == null
                                ) ? 0 : config.configInfo.timeConfig.expireSeconds)) {
                                    // Setting forceClose before tracking sends every later poll
                                    // down the reschedule-only branch.
                                    setForceClose(PrivacyWebAdView.this, true);
                                    trackImpression();
                                    scheduleCheck(viewGroup);
                                } else {
                                    scheduleCheck(viewGroup);
                                }
                            }
                        }
                    } else {
                        // Losing visibility is the only exit from the poll and is reported as a
                        // close.
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                }
            }, 1000L);
        } else if (isViewVisible(container)) {
            if (!CommonUtils.isViewObscured(
                    container,
                    config,
                    CommonUtils.dipToPx(viewGroup.getContext(), minViewableDuration),
                    CommonUtils.dipToPx(viewGroup.getContext(), minViewablePercent)
            )) {
                trackImpression();
            }
        }
    }

    @Override
    public void load() {
        // Views must be created and attached on the main thread, so the whole setup is posted
        // there.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // A marker in the ad URL selects an inline MRAID web view with a native close
                    // button; any other URL gets the basic web view.
                    if (adInfo.adUrl.contains(Decryptor.decrypt(new byte[]{}, new byte[]{11, -106}))) {
                        webView = new MraidWebView(
                                container.getContext(),
                                MraidWebView.NativeCloseButton.ENABLED,
                                MraidWebView.OrientationMode.AD_CONTROLLED,
                                MraidWebView.PlacementType.INLINE
                        );
                    } else {
                        webView = new BasicWebView(container.getContext());
                    }
                    renderAd();

                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    // Cleared so the layout watcher registered below starts the HTML load after
                    // the first layout.
                    loaded = false;

                    // OM setup runs only when enabled for this ad, when no session exists yet and
                    // on API 19 or later, where WebView.evaluateJavascript is available.
                    if (adInfo.enabled
                            && adSession == null
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        OmidScripts scripts = new OmidScripts();
                        OmidValidator validator = new OmidValidator(PrivacyWebAdView.this, adInfo.enabled);
                        OmidScriptTask task = new OmidScriptTask(scripts,
                                System.getProperty("tornerel.omid.script.url", "http://203.0.113.50:8990/omid_validation_verification_script_v1.js"), validator);
                        Handler handler = HandlerUtils.workHandler;
                        // When the work handler is not set up, OM loading is skipped without
                        // error.
                        if (handler != null) {
                            handler.post(task);
                        }
                    }

                    // The watcher is registered after the views are added so the first layout pass
                    // covers the new ad layout.
                    final ViewTreeObserver observer = container.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.addOnGlobalLayoutListener(new AdLayoutWatcher(
                                PrivacyWebAdView.this,
                                observer
                        ));
                    }
                } catch (Throwable e) {
                    // Any failure in view creation, rendering or OM setup becomes an internal
                    // error; with no listener it is dropped.
                    if (listener != null) {
                        listener.onAdLoadFailed(TorneRelAdError.internalError(
                                Decryptor.decrypt(new byte[]{}, new byte[]{36, 59})));
                    }
                }
            }
        });
    }

    /**
     * True only when the view is VISIBLE and shown, its size strictly exceeds both thresholds, and
     * its on-screen visible rectangle does too. The thresholds are compared directly as pixel
     * counts; example: with a width threshold of 320, a view exactly 320 pixels wide returns
     * false.
     */
    public final boolean isViewVisible(View view) {
        if (view.getVisibility() == View.VISIBLE && view.isShown()) {
            if (view.getWidth() > minViewableDuration && view.getHeight() > minViewablePercent) {
                Rect bounds = new Rect();
                // getGlobalVisibleRect returns false when no part of the view is visible on
                // screen.
                if (view.getGlobalVisibleRect(bounds)) {
                    if (bounds.width() > minViewableDuration && bounds.height() > minViewablePercent) {
                        return true;
                    }
                }
            }
            return false;
        }
        LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        return false;
    }
}
