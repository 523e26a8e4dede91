/*
 * Runnable that makes a blurred copy of the activity's cover bitmap and stores it in blurredCover
 * for later use.
 */
package com.tornerel.tax.ui.listener;

import android.graphics.Bitmap;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.ui.TaxVideoActivity;

public class CoverLoader implements Runnable {
    public final TaxVideoActivity activity;

    public CoverLoader(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any Throwable, including an out-of-memory error while blurring, is swallowed, leaving
        // blurredCover at its previous value.
        try {
            Bitmap bitmap = activity.getCoverBitmap();
            if (bitmap != null) {
                activity.blurredCover = CommonUtils.blurBitmap(TorneRelAds.getContext(), bitmap);
            }
        } catch (Throwable t) {
            // no op
        }
    }
}
