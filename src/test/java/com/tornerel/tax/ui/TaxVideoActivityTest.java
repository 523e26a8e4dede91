package com.tornerel.tax.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tornerel.tax.R;
import com.tornerel.tax.ad.VastVideoLoader;
import com.tornerel.tax.ad.VastVideoLoaderTest;
import com.tornerel.tax.testutil.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaxVideoActivityTest {
    LocalServer server;
    VastVideoLoaderTest.Listener listener = new VastVideoLoaderTest.Listener();
    MediaPlayer player = new MediaPlayer();
    ActivityController<TaxVideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.answer("/event", 200, "{}").answer("/show", 200, "").answer("/error", 200, "");
        VastVideoLoaderTest.startSdk(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // ends the progress thread
        }
        server.close();
    }

    /** A loaded ad (fed what start() and the VAST load leave) shown through cacheAndShow. */
    ActivityController<TaxVideoActivity> show(int validSeconds) throws Exception {
        VastVideoLoader loader = new VastVideoLoader("unit-2",
                VastVideoLoaderTest.response(server, server.url("/vast.xml"), validSeconds));
        loader.listener = listener;
        loader.adInfo = loader.config.adConfig;
        loader.vastConfig = VastVideoLoaderTest.cached(server);
        return controller = VastVideoLoaderTest.show(loader, player);
    }

    static int icon(ImageView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void muteButtonTogglesVolumeAndIconUntilTheVideoEnds() throws Exception {
        TaxMediaView media = show(30).get().mediaView;
        assertEquals(R.drawable.tornerel_inner_video_no_mute, icon(media.muteButton));
        for (int i = 0; i < 3; i++) {
            media.muteButton.performClick();
            boolean muted = i != 1;
            assertEquals(muted, media.isMuted);
            assertEquals(muted ? 0f : 1f, shadowOf(player).getLeftVolume(), 0f);
            assertEquals(muted ? 0f : 1f, media.mediaEvents.lastVolume, 0f);
            assertEquals(muted ? R.drawable.tornerel_inner_video_mute : R.drawable.tornerel_inner_video_no_mute,
                    icon(media.muteButton));
        }
        shadowOf(media.videoView).getOnCompletionListener().onCompletion(player);
        media.muteButton.performClick();
        assertTrue(media.isMuted);
    }

    @Test
    public void theImpressionCountsOnceTheConfiguredSecondsWereShown() throws Exception {
        show(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        controller.pause();
        // paused seconds don't count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_000));
        assertEquals(2, controller.get().validCount);
        assertEquals(0, listener.impressions);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(1, listener.impressions);
        assertTrue(server.await("/show", 1, 5_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000));
        assertEquals(3, controller.get().validCount);
        assertEquals(1, listener.impressions);
    }

    @Test
    public void aPlaybackErrorSendsTheErrorTrackersAndShowsTheCloseControl() throws Exception {
        TaxVideoActivity activity = show(30).get();
        shadowOf(activity.mediaView.videoView).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(server.await("/error", 1, 5_000));
        assertEquals("code=405", server.hitsTo("/error").get(0).query);
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals(View.VISIBLE, activity.closeView.getVisibility());
    }
}
