package com.tornerel.tax.reward;

import com.tornerel.tax.adconfig.AdConfig;
import com.tornerel.tax.tracking.TrackingReporter;

/**
 * The callback of a reward verification: the ad whose listener hears whether the reward is granted.
 */
public class RewardResultHandler implements TrackingReporter.Callback {
    public AdConfig ad;
}
