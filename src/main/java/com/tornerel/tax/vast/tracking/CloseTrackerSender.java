/*
 * Sends every close tracker URL of a VAST config through AdSessionUtil.sendUrl, reached through a
 * lazily created shared instance.
 */
package com.tornerel.tax.vast.tracking;

import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;
import com.tornerel.tax.vast.VastTracker;

import java.util.ArrayList;

public class CloseTrackerSender {

    public static CloseTrackerSender instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static CloseTrackerSender getInstance() {
        if (instance == null) {
            instance = new CloseTrackerSender();
        }
        return instance;
    }

    /**
     * A null config or a null tracker list sends nothing; each tracker is logged with its index
     * before its URL is sent along with the config's network media URL.
     */
    public void sendCloseTrackers(VastConfig vastConfig) {
        if (vastConfig != null) {
            ArrayList<VastTracker> closeTrack = vastConfig.getCloseTrackers();
            if (closeTrack != null) {
                for (int i = 0; i < closeTrack.size(); i++) {
                    LogUtil.i("tornerel","sendCloseTrack close i = " + i
                        + " url = " + closeTrack.get(i).getContent());
                    AdSessionUtil.sendUrl(closeTrack.get(i).getContent(), VastManager.getVastNetworkMediaUrl(vastConfig));
                }
            }
        }
    }
}
