package com.tornerel.tax.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.ad.VastVideoLoader;
import com.tornerel.tax.adconfig.AdConfig;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.tracking.TrackingReporter;
import com.tornerel.tax.ui.listener.AdWebView;
import com.tornerel.tax.ui.listener.BasicWebView;
import com.tornerel.tax.ui.listener.ControlsRevealer;
import com.tornerel.tax.ui.listener.CoverLoader;
import com.tornerel.tax.ui.listener.PlaybackListener;
import com.tornerel.tax.ui.listener.SessionCreator;
import com.tornerel.tax.ui.listener.ValidCountChecker;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;
import com.tornerel.tax.vast.VastTracker;
import com.tornerel.tax.vast.tracking.CloseTrackerSender;

/**
 * Shows the ad that {@link VastVideoLoader#cacheAndShow()} left in its response cache: plays the
 * cached video (or shows the ad's HTML), counts down to the close control, counts the seconds
 * the ad was on screen until they make a valid impression, and sends the close trackers on close.
 */
public class TaxVideoActivity extends Activity {
    public static final String TAG = "TaxVideoActivity";
    public static final String EXTRA_AD_ID = "adId";

    public String adId;
    public AdConfig config;
    public AdResponse adResponse;
    public AdResponse.AdConfig adInfo;
    public VastConfig vastConfig;
    public boolean isHtmlAd;
    public int skipOffset;

    public FrameLayout videoContainer;
    public TaxMediaView mediaView;
    public AdWebView webView;
    public ImageView coverView;
    public Bitmap blurredCover;
    public TextView progressView;
    public View closeBackground;
    public TextView closeView;

    public AdSession adSession;
    public AdEvents adEvents;
    public MediaEvents mediaEvents;

    public boolean isShowing;
    public boolean isPaused;
    public int validCount;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static void launch(String adId) {
        Context context = TorneRelAds.getContext();
        Intent intent = new Intent(context, TaxVideoActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra(EXTRA_AD_ID);
        config = VastVideoLoader.ResponseCache.SingletonHolder.instance.responses.get(adId);
        if (config == null) {
            LogUtil.v(TAG, "no ad for " + adId);
            finish();
            return;
        }
        adResponse = config.response;
        adInfo = config.creative;
        vastConfig = config.vastConfig;
        // the loader is marked ready when the ad has no video file to play
        isHtmlAd = config.ready;
        skipOffset = config.skipOffset;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        buildViews();

        if (isHtmlAd) {
            webView = new BasicWebView(this);
            videoContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webView.loadHtmlResponse(adInfo.adUrl);
            progressView.setVisibility(View.GONE);
            handler.postDelayed(new ControlsRevealer(this), skipOffset * 1000L);
            onShown();
        } else {
            mediaView = new TaxMediaView(this);
            mediaView.listener = new PlaybackListener(this);
            videoContainer.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mediaView.play(vastConfig.getDiskMediaFileUrl(), new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onShown();
                    new Thread(new CoverLoader(TaxVideoActivity.this)).start();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showEndCard();
                }
            });
        }
        handler.post(new SessionCreator(this));
    }

    public void buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoContainer = new FrameLayout(this);
        root.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(View.GONE);
        root.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int size = CommonUtils.dipToPx(this, 30);
        int margin = CommonUtils.dipToPx(this, 12);
        closeBackground = new View(this);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x80000000);
        closeBackground.setBackground(circle);
        closeBackground.setVisibility(View.GONE);
        root.addView(closeBackground, cornerParams(size, margin));

        closeView = new TextView(this);
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.WHITE);
        closeView.setGravity(Gravity.CENTER);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeView, cornerParams(size, margin));

        // counts down the seconds until the close control shows
        progressView = new TextView(this);
        progressView.setText(String.valueOf(skipOffset));
        progressView.setTextColor(Color.WHITE);
        progressView.setGravity(Gravity.CENTER);
        root.addView(progressView, cornerParams(size, margin));

        setContentView(root);
    }

    private static FrameLayout.LayoutParams cornerParams(int size, int margin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /** The ad is on screen: its seconds count from now. */
    public void onShown() {
        isShowing = true;
        scheduleValidCheck(this);
    }

    public static void scheduleValidCheck(TaxVideoActivity activity) {
        activity.handler.postDelayed(new ValidCountChecker(activity), 1000);
    }

    /** Enough seconds on screen: the impression counts. */
    public void onValidReached() {
        try {
            if (adEvents != null) {
                adEvents.impressionOccurred();
            }
        } catch (Throwable t) {
            LogUtil.v(TAG, "impressionOccurred failed: " + t);
        }
        TrackingReporter.trackUrls(this, adInfo.showUrls, TAG);
        if (config.adListener != null) {
            config.adListener.onAdImpression();
        }
    }

    /** Shows the seconds left until the close control, and the control once they have passed. */
    public static void updateProgress(TaxVideoActivity activity, int percent) {
        if (activity.progressView.getVisibility() != View.VISIBLE) {
            return;
        }
        int secondsLeft = activity.skipOffset - activity.mediaView.getVideoLength() / 1000 * percent / 100;
        if (secondsLeft > 0 && percent < 100) {
            activity.progressView.setText(String.valueOf(secondsLeft));
        } else {
            activity.progressView.setVisibility(View.GONE);
            new ControlsRevealer(activity).run();
        }
    }

    public void showEndCard() {
        progressView.setVisibility(View.GONE);
        if (blurredCover != null) {
            coverView.setImageBitmap(blurredCover);
            coverView.setVisibility(View.VISIBLE);
        }
        new ControlsRevealer(this).run();
    }

    public void handlePlayError() {
        if (mediaView != null) {
            mediaView.isCompleted = true;
            mediaView.release();
        }
        showEndCard();
    }

    /** Sends the VAST error trackers with the error code in place of [ERRORCODE]. */
    public static void sendErrorCode(TaxVideoActivity activity, String code) {
        if (activity.vastConfig == null) {
            return;
        }
        for (VastTracker tracker : activity.vastConfig.getErrorTrackers()) {
            AdSessionUtil.sendUrl(tracker.getContent().replace("[ERRORCODE]", code),
                    VastManager.getVastNetworkMediaUrl(activity.vastConfig));
        }
    }

    /** A frame of the video, blurred by CoverLoader into the end card. */
    public Bitmap getCoverBitmap() {
        if (vastConfig == null || vastConfig.getDiskMediaFileUrl() == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(vastConfig.getDiskMediaFileUrl());
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The close control, progress and mute button are the SDK's own views over the ad. */
    public static void addFriendlyObstructions(TaxVideoActivity activity) {
        activity.adSession.addFriendlyObstruction(activity.closeView, FriendlyObstructionPurpose.CLOSE_AD, null);
        activity.adSession.addFriendlyObstruction(activity.progressView, FriendlyObstructionPurpose.VIDEO_CONTROLS, null);
        if (activity.mediaView != null) {
            activity.adSession.addFriendlyObstruction(activity.mediaView.muteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, null);
        }
    }

    public void close() {
        CloseTrackerSender.getInstance().sendCloseTrackers(vastConfig);
        if (config.adListener != null) {
            config.adListener.onAdClosed();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (mediaView != null && mediaView.mediaPlayer != null && !mediaView.isCompleted) {
            mediaView.videoView.start();
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        if (mediaView != null && mediaView.mediaPlayer != null && !mediaView.isCompleted) {
            mediaView.videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        handler.removeCallbacksAndMessages(null);
        if (mediaView != null) {
            mediaView.release();
        }
        if (adSession != null) {
            adSession.finish();
        }
        if (adId != null) {
            VastVideoLoader.ResponseCache.SingletonHolder.instance.responses.remove(adId);
        }
        super.onDestroy();
    }
}
