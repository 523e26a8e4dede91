package com.tornerel.tax.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.R;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.ui.listener.HardwareCheckRunnable;
import com.tornerel.tax.ui.listener.MuteClickListener;
import com.tornerel.tax.ui.listener.ProgressRunnable;

/**
 * Plays a video file with a mute button over it and tells its listener the playback progress in
 * percent, each percent once.
 */
public class TaxMediaView extends FrameLayout {

    public interface MediaListener {
        void onProgress(int percent);

        void onError();
    }

    public final VideoView videoView;
    public final ImageView muteButton;
    public MediaPlayer mediaPlayer;
    public MediaListener listener;
    public AdSession adSession;
    public MediaEvents mediaEvents;
    public boolean isMuted;
    public boolean isCompleted;
    public volatile boolean progressRunning;
    public final Handler progressHandler;
    public int reportedPercent;

    public TaxMediaView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        muteButton = new ImageView(context);
        muteButton.setBackgroundResource(R.drawable.tornerel_inner_video_no_mute);
        muteButton.setOnClickListener(new MuteClickListener(this));
        int size = CommonUtils.dipToPx(context, 30);
        LayoutParams muteParams = new LayoutParams(size, size, Gravity.TOP | Gravity.START);
        int margin = CommonUtils.dipToPx(context, 12);
        muteParams.setMargins(margin, margin, margin, margin);
        addView(muteButton, muteParams);

        // ProgressRunnable sends the playback position (ms) as the message's what
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onPosition(msg.what);
            }
        };
    }

    public static boolean setMuted(TaxMediaView mediaView, boolean muted) {
        mediaView.isMuted = muted;
        return muted;
    }

    /** Plays the file at {@code path}; the activity hears of its start and its end. */
    public void play(String path, final MediaPlayer.OnPreparedListener onPrepared,
                     final MediaPlayer.OnCompletionListener onCompletion) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (isMuted) {
                    mp.setVolume(0.0f, 0.0f);
                }
                videoView.start();
                progressRunning = true;
                new Thread(new ProgressRunnable(TaxMediaView.this)).start();
                onPrepared.onPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPosition(getVideoLength());
                isCompleted = true;
                progressRunning = false;
                onCompletion.onCompletion(mp);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressRunning = false;
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
        videoView.setVideoPath(path);
        // a video view needs a hardware-accelerated window to show anything
        videoView.post(new HardwareCheckRunnable(this));
    }

    public void onPosition(int position) {
        int duration = getVideoLength();
        if (duration <= 0 || listener == null) {
            return;
        }
        int percent = Math.min(100, (int) (position * 100L / duration));
        while (reportedPercent < percent) {
            reportedPercent++;
            listener.onProgress(reportedPercent);
        }
    }

    public int getVideoLength() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        progressRunning = false;
        progressHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }
}
