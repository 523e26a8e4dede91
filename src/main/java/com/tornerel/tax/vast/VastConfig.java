package com.tornerel.tax.vast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a VAST document gave: the media file on the network, the same file in the disk cache once
 * downloaded, and the close and error trackers.
 */
public class VastConfig {
    public String networkMediaFileUrl;
    public String diskMediaFileUrl;
    public final ArrayList<VastTracker> closeTrackers = new ArrayList<>();
    public final ArrayList<VastTracker> errorTrackers = new ArrayList<>();

    public String getDiskMediaFileUrl() {
        return diskMediaFileUrl;
    }

    public ArrayList<VastTracker> getCloseTrackers() {
        return closeTrackers;
    }

    public ArrayList<VastTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("networkMediaFileUrl", networkMediaFileUrl);
            json.put("diskMediaFileUrl", diskMediaFileUrl);
            json.put("closeTrackers", toJsonArray(closeTrackers));
            json.put("errorTrackers", toJsonArray(errorTrackers));
        } catch (JSONException e) {
            return String.valueOf(e);
        }
        return json.toString();
    }

    private static JSONArray toJsonArray(ArrayList<VastTracker> trackers) {
        JSONArray array = new JSONArray();
        for (VastTracker tracker : trackers) {
            array.put(tracker.getContent());
        }
        return array;
    }
}
