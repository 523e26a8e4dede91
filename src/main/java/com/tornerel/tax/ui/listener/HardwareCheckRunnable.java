/*
 * Runnable that reports a playback error through the media view's listener when its video view is
 * not hardware accelerated.
 */
package com.tornerel.tax.ui.listener;

import com.tornerel.tax.ui.TaxMediaView;

public class HardwareCheckRunnable implements Runnable {
    public final TaxMediaView mediaView;

    public HardwareCheckRunnable(TaxMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void run() {
        if (!mediaView.videoView.isHardwareAccelerated() && mediaView.listener != null) {
            mediaView.listener.onError();
        }
    }
}
