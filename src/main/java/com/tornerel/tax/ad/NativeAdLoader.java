/*
 * Turns a JSON creative into a native ad model, binds it to views supplied by the host, and
 * reports clicks and impressions. load parses the creative held in adInfo.adUrl, notifies the
 * listener, then posts NativeOmidSessionStarter to the main thread to open a measurement session.
 * registerView must be called afterwards with the same NativeAdData instance that load produced.
 * It fills the icon and media views, adds a privacy badge, registers views with the session,
 * attaches the shared touch listener, and starts a once-per-second visibility poll that ends in
 * trackImpression. The touch listener and the poll both read or write the container field.
 */
package com.tornerel.tax.ad;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iab.omid.library.taurusx.adsession.FriendlyObstructionPurpose;
import com.tornerel.tax.R;
import com.tornerel.tax.api.MediaView;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.core.model.NativeAdData;
import com.tornerel.tax.tracking.CacheRecord;
import com.tornerel.tax.tracking.EventTracker;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.config.HandlerUtils;
import com.tornerel.tax.config.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeAdLoader extends BaseAdView {
    public NativeAdData adData;
    public ViewGroup container;

    public NativeAdLoader(String adId, AdResponse config) {
        super(adId, config);
    }

    /**
     * Always returns a new object. Each field is set only when its key is present in root, so an
     * absent key leaves that field at its default.
     */
    public final NativeAdData parseAdData(JSONObject root) {
        NativeAdData data = new NativeAdData();
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {}))) {
            data.title = root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {73,100}));
        }
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {-40,116}))) {
            data.description = root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {}));
        }
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {-87,75}))) {
            data.clickUrl = root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {-104,68}));
        }
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {-22,-11}))) {
            // An empty value falls back to the app's tornerel_ads_know_more string, read through
            // TorneRelAds.getContext().
            data.callToAction =  TextUtils.isEmpty(
                        root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {-28,42})))
                        ? TorneRelAds.getContext().getString(R.string.tornerel_ads_know_more)
                        : root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {}));
        }
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {}))) {
            data.iconUrl = root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {116,119}));
        }
        if (root.has(StringDecryptor.decrypt(new byte[] {},new byte[] {}))) {
            data.imageUrl = root.optString(StringDecryptor.decrypt(new byte[] {},new byte[] {-13,70}));
        }
        return data;
    }

    @Override
    public void load() {
        try {
            // adInfo.adUrl carries the creative JSON text itself. A malformed string throws inside
            // the try and is reported as a parse error from the catch.
            adData = parseAdData(new JSONObject(adInfo.adUrl));
            if (adData == null) {
                listener.onAdLoadFailed(TorneRelAdError.parseError(StringDecryptor.decrypt(new byte[] {},new byte[] {84,59})));
                return;
            }
            // onAdLoaded fires before the measurement session exists, because the session is
            // created later on the main thread. If registerView runs first, adSession is still
            // null and session registration is skipped.
            listener.onAdLoaded();

            HandlerUtils.postToMain(new NativeOmidSessionStarter(this));
        } catch (Throwable th) {
            listener.onAdLoadFailed(TorneRelAdError.parseError(StringDecryptor.decrypt(new byte[] {},new byte[] {})));
        }
    }
    /**
     * One record is shared by every view the listener is attached to. Each ACTION_UP is sent
     * together with whatever the most recent ACTION_DOWN stored.
     */
    public CacheRecord clickData = new CacheRecord();
    /**
     * Returning true consumes every event, so attached views' own onTouchEvent and click listeners
     * never run. Clicks are handled here instead.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                // Coordinates are relative to the touched view and truncated to whole pixels, so
                // 123.7 is stored as "123".
                clickData.downX =  String.valueOf((int) event.getX());
                clickData.downY = String.valueOf((int) event.getY());
            }else if (event.getAction() == MotionEvent.ACTION_UP){
                clickData.upX = String.valueOf((int) event.getX());
                clickData.upY =  String.valueOf((int) event.getY());
                clickData.viewHeight =  String.valueOf(v.getHeight());
                clickData.viewWidth =  String.valueOf(v.getWidth());
                clickData.clickTime = String.valueOf(System.currentTimeMillis());
                LogUtil.d(StringDecryptor.decrypt(new byte[] {},new byte[] {}),
                        StringDecryptor.decrypt(new byte[] {},new byte[] {24,96})
                    + clickData.toString());

                final ViewGroup adContainer = container;
                // A click counts only while the bound container passes isViewVisible. Otherwise
                // the gesture is consumed with no action. Exceptions from click handling are
                // swallowed, so the touch still returns true.
                if (adContainer != null && isViewVisible(NativeAdLoader.this, adContainer))
                    try {
                        if (adData != null) {
                            handleClick(v.getContext(), adData.clickUrl);
                            if (listener != null) listener.onAdClicked();
                            trackClick(adInfo.clickUrls, clickData);
                        }
                    } catch (Exception e) {
                    }
            }
            return true;
        }
    };


    /**
     * The impression is reported first, even when a later check rejects the call. Rejections
     * report status 3 and bind nothing.
     */
    public void registerView(ViewGroup container, ImageView ivIcon,
                             MediaView mediaContainer,
                             List<View> clickableViewList, NativeAdData adData) {
        if (eventTracker == null) {
            eventTracker = new EventTracker(adId, "");
        }
        eventTracker.reportImpression();
        if (container == null) {
            Log.v(StringDecryptor.decrypt(new byte[] {},new byte[] {-9,42}),
                    StringDecryptor.decrypt(new byte[] {},new byte[] {-113,-31}));
            eventTracker.reportStatus(3);
            return;
        }
        // This is a reference comparison, so an equal copy of the data that load produced is still
        // rejected.
        if (adData == null || this.adData == null || adData != this.adData) {
            Log.v(StringDecryptor.decrypt(new byte[] {},new byte[] {29,63})
                    ,StringDecryptor.decrypt(new byte[] {},new byte[] {}));
            eventTracker.reportStatus(3);
            return;
        }
        Context context = container.getContext();
        // Stored so the touch listener can check visibility before accepting a click.
        this.container = container;
        // Icon
        if (ivIcon != null) {
            ImageLoader.load(ivIcon, adData.iconUrl);
        }
        // Image
        if (mediaContainer != null) {
            // A new child is added on every call, and existing children of mediaContainer are left
            // in place.
            ImageView imageView = new ImageView(mediaContainer.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            ImageLoader.load(imageView, adData.imageUrl);
            mediaContainer.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        // ADChoices
        if (mediaContainer != null) {
            ImageView choiceImageView = new ImageView(context);
            choiceImageView.setImageResource(R.drawable.tornerel_ic_privacy);
            // The privacy badge is 14 dp square, converted to pixels for this context.
            int width = CommonUtils.dipToPx(context, 14);
            int height = CommonUtils.dipToPx(context, 14);
            ViewGroup.LayoutParams layoutParams;
            // The params type follows container's class and pins the badge top-left for
            // FrameLayout, RelativeLayout and LinearLayout. Any other type gets plain width and
            // height with no placement.
            if (container instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(width, height);
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.LEFT;
            } else if (container instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(width, height);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (container instanceof LinearLayout) {
                layoutParams = new LinearLayout.LayoutParams(width, height);
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.LEFT;
            } else {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            choiceImageView.setOnClickListener(new PrivacyClickListener(this));
            mediaContainer.addView(choiceImageView, layoutParams);
        }

        try {
            ArrayList<View> viewList = new ArrayList<>();
            // viewList serves two purposes: it is the set of friendly obstructions, and it is the
            // allowed set for caller-supplied clickable views.
            collectChildViews(container, viewList);

            // add session
            if (adSession != null) {
                adSession.registerAdView(container);

                // Each collected view is declared to the session as a friendly obstruction with
                // purpose OTHER, so measurement does not treat the ad's own views as blocking it.
                for (View view : viewList) {
                    if (view != null)
                    adSession.addFriendlyObstruction(view,
                            FriendlyObstructionPurpose.OTHER, null);
                }
            }

            if (clickableViewList != null) {
                for (View view : clickableViewList) {
                    // A view in clickableViewList that is not in viewList gets no listener. A null
                    // list makes every collected view clickable.
                    if (viewList.contains(view))
                        view.setOnTouchListener(touchListener);
                }
            } else {
                for (View view : viewList) {
                    view.setOnTouchListener(touchListener);
                }
            }
        } catch (Exception e) {
            // Failures here are only logged. The visibility poll below is still scheduled.
            Log.v(StringDecryptor.decrypt(new byte[] {},new byte[] {}),
                    StringDecryptor.decrypt(new byte[] {},new byte[] {}) + e);
        }

        scheduleVisibilityCheck(container);
    }

    /**
     * Polls every 1000 ms on a worker thread and does nothing when trackingEnabled is already set.
     * Each visible, unobscured tick increments viewportTimeout, and the impression fires once the
     * count reaches expireSeconds. For example, with expireSeconds 2, tick 1 reschedules and tick
     * 2 fires. If any link in the config chain is missing, the threshold is 0 and the first
     * qualifying tick fires. Failing ticks reschedule without resetting the count, so qualifying
     * seconds need not be consecutive.
     */
    public void scheduleVisibilityCheck(final ViewGroup parent) {
        if (trackingEnabled) return;
        HandlerUtils.postToWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(StringDecryptor.decrypt(new byte[] {},new byte[] {}),
                        StringDecryptor.decrypt(new byte[] {},new byte[] {}) +
                        isViewVisible(NativeAdLoader.this,parent) + StringDecryptor.decrypt(new byte[] {9},new byte[] {37,102}) +
                                minViewableDuration +  StringDecryptor.decrypt(new byte[] {117},new byte[] {}) +
                                minViewablePercent +    StringDecryptor.decrypt(new byte[] {-11},new byte[] {-39,101}) +
                                CommonUtils.isViewObscured(parent,config,minViewableDuration,minViewablePercent));

                if (isViewVisible(NativeAdLoader.this, parent)
                        && !CommonUtils.isViewObscured(parent, config, minViewableDuration, minViewablePercent)) {
                    // viewportTimeout persists across ticks and is not reset anywhere in this
                    // method.
                    int visibleSeconds = ++viewportTimeout;
                    if (visibleSeconds >= ((config != null
                                                && config.configInfo != null
                                                    && config.configInfo.timeConfig != null) ?
                                            config.configInfo.timeConfig.expireSeconds: 0)) {
                        container = parent;
                        trackImpression();
                    } else {
                        scheduleVisibilityCheck(parent);
                    }
                } else {
                    scheduleVisibilityCheck(parent);// re-schedule
                }
            }
        },1000);
    }

    /**
     * The view must be VISIBLE and shown, strictly larger than 100 raw pixels in both width and
     * height, and partly on screen. A 100x100 view fails, and a fully clipped view fails through
     * getGlobalVisibleRect.
     */
    public static boolean isViewVisible(NativeAdLoader loader,  View view) {
        Rect clip = new Rect();
        return view.getVisibility() == View.VISIBLE
                && view.isShown()
                && view.getWidth() > 100
                && view.getHeight() > 100
                && view.getGlobalVisibleRect(clip);
    }
}
