/*
 * Bridges the media view's playback callbacks to the activity, turning errors into an error code
 * and progress percentages into quartile tracking events and UI updates.
 */
package com.tornerel.tax.ui.listener;

import com.tornerel.tax.tracking.TrackingReporter;
import com.tornerel.tax.ui.TaxMediaView;
import com.tornerel.tax.ui.TaxVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackListener implements TaxMediaView.MediaListener {
    public final TaxVideoActivity activity;

    public PlaybackListener(TaxVideoActivity activity) {
        this.activity = activity;
    }

    public void onError() {
        // Error code "405" is sent before handlePlayError runs.
        TaxVideoActivity.sendErrorCode(activity, "405");
        activity.handlePlayError();
    }

    /**
     * Quartile events fire only on exact values 25, 50 and 75; other percentages only update the
     * progress display.
     */
    public void onProgress(int percent) {
        int videoLength = activity.mediaView.getVideoLength();
        JSONObject extra = new JSONObject();
        try {
            extra.put("totalDuration", videoLength);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so it would end this callback
            // before any report or progress update.
            throw new RuntimeException(e);
        }

        if (percent == 25) {
            TrackingReporter.reportEventWithExtra(activity, activity.adInfo.templateId, "PLAY_25", 0L, activity.adResponse, extra, null);
        } else if (percent == 50) {
            TrackingReporter.reportEventWithExtra(activity, activity.adInfo.templateId, "PLAY_50", 0L, activity.adResponse, extra, null);
        } else if (percent == 75) {
            TrackingReporter.reportEventWithExtra(activity, activity.adInfo.templateId, "PLAY_75", 0L, activity.adResponse, extra, null);
        }

        TaxVideoActivity.updateProgress(activity, percent);
    }
}
