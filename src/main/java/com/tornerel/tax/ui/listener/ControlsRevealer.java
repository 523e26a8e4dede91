/*
 * Runnable that shows the activity's close button and its background once neither it nor the
 * progress view is on screen.
 */
package com.tornerel.tax.ui.listener;

import android.view.View;

import com.tornerel.tax.ui.TaxVideoActivity;

public class ControlsRevealer implements Runnable {
    public final TaxVideoActivity activity;

    public ControlsRevealer(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both views must be GONE, so while the progress view shows, or once the close button is
        // up, running this again changes nothing.
        if (activity.closeView.getVisibility() == View.GONE && activity.progressView.getVisibility() == View.GONE) {
            activity.closeView.setVisibility(View.VISIBLE);

            activity.closeBackground.setVisibility(View.VISIBLE);
        }
    }
}
