/*
 * Holds the activity for TrackingReporter callbacks; it declares no methods of its own.
 */
package com.tornerel.tax.ui.listener;

import com.tornerel.tax.tracking.TrackingReporter;
import com.tornerel.tax.ui.TaxVideoActivity;

public class TrackingListener implements TrackingReporter.Callback {
    public final TaxVideoActivity activity;

    public TrackingListener(TaxVideoActivity activity) {
        this.activity = activity;
    }
}
