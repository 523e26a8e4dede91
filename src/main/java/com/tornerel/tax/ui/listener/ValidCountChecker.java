/*
 * Runnable that counts how long the ad stays shown while not paused and calls onValidReached once
 * the count reaches the configured interval.
 */
package com.tornerel.tax.ui.listener;

import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TaxVideoActivity;

public class ValidCountChecker implements Runnable {
    public final TaxVideoActivity activity;

    public ValidCountChecker(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once the activity stops showing, nothing is rescheduled and the check chain ends.
        if (activity.isShowing) {
            if (!activity.isPaused) {
                // Each unpaused run adds one: with an interval of 5, the fifth such run calls
                // onValidReached and stops rescheduling; paused runs reschedule without counting.
                activity.validCount++;
                LogUtil.iv("TaxVideoActivity", "valid number  = " +
                        CommonUtils.getIntervalSeconds(activity.adResponse));
                if (activity.validCount >= CommonUtils.getIntervalSeconds(activity.adResponse)) {
                    activity.onValidReached();
                } else {
                    TaxVideoActivity.scheduleValidCheck(activity);
                }
            } else {
                TaxVideoActivity.scheduleValidCheck(activity);
            }
        }
    }
}
