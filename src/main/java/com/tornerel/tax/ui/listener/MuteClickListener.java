/*
 * Click handler for the media view's mute button, toggling between silent and full volume and
 * mirroring the change in the icon, the player and the measurement session.
 */
package com.tornerel.tax.ui.listener;

import android.util.Log;
import android.view.View;

import com.tornerel.tax.R;
import com.tornerel.tax.ui.TaxMediaView;

public class MuteClickListener implements View.OnClickListener {
    public final TaxMediaView mediaView;

    public MuteClickListener(TaxMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onClick(View v) {
        // After playback has completed, clicks are ignored and the mute state stays fixed.
        if (mediaView.isCompleted)
            return;

        // The state is flipped first, so the branch below reads the new value of isMuted.
        TaxMediaView.setMuted(mediaView, !mediaView.isMuted);

        if (mediaView.isMuted) {
            // The icon changes even when no player exists yet; volume is only applied when
            // mediaPlayer is set.
            mediaView.muteButton.setBackgroundResource(R.drawable.tornerel_inner_video_mute);

            if (mediaView.mediaPlayer != null) {
                mediaView.mediaPlayer.setVolume(0.0f, 0.0f);
                // The volume change is reported only when both mediaEvents and adSession were
                // attached to the view.
                if (mediaView.mediaEvents != null && mediaView.adSession != null) {
                    mediaView.mediaEvents.volumeChange(0.0f);
                }
                if (mediaView.listener != null) {
                    Log.v("TaxVideoActivity", "onMute");
                }
            }
        } else {
            mediaView.muteButton.setBackgroundResource(R.drawable.tornerel_inner_video_no_mute);

            if (mediaView.mediaPlayer != null) {
                mediaView.mediaPlayer.setVolume(1.0f, 1.0f);
                if (mediaView.mediaEvents != null && mediaView.adSession != null) {
                    mediaView.mediaEvents.volumeChange(1.0f);
                }
                if (mediaView.listener != null) {
                    Log.v("TaxVideoActivity", "");
                }
            }
        }
    }
}
