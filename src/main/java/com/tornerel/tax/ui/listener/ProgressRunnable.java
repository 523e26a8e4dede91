/*
 * Runnable that feeds playback positions from the media player to the view's progress handler on a
 * background loop.
 */
package com.tornerel.tax.ui.listener;

import com.tornerel.tax.ui.TaxMediaView;

public class ProgressRunnable implements Runnable {
    public final TaxMediaView mediaView;

    public ProgressRunnable(TaxMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void run() {
        // Posts the current playback position to the handler every 200 ms while playing
        while (mediaView.progressRunning) {
            // The position in milliseconds is sent as the message's what value; the 200 ms pause
            // happens only after a message was sent, and the loop ends only when progressRunning
            // becomes false.
            if (!mediaView.isCompleted && mediaView.mediaPlayer != null && mediaView.mediaPlayer.isPlaying() && mediaView.progressHandler != null) {
                mediaView.progressHandler.sendEmptyMessage(mediaView.mediaPlayer.getCurrentPosition());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
