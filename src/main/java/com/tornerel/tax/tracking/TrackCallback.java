package com.tornerel.tax.tracking;

/**
 * The outcome of one tracking URL sent by {@link TrackingReporter#trackUrl}.
 */
public interface TrackCallback {
    void onSuccess(String result);

    void onFailure(int code, String message);
}
