/*
 * Builds JSON event records for one ad unit and session and hands each to the core data flyer.
 * Each report method first checks its event name against the configured blocked list and drops the
 * event on a match. Each record carries the event name, adUnitId and sessionId. Reports other than
 * duration also carry the current time in milliseconds. Some add fields such as status, touch
 * coordinates, a duration, or time elapsed since a start. JSON keys are decrypted on each call.
 */
package com.tornerel.tax.tracking;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.b.config.AdsConfig;
import com.tornerel.tax.core.TorneRelAdsCore;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Static fields and static blocks run in textual order when the class loads.
     */
    public static final String EVENT_DEFAULT = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-11, 41});

    // decrypted, but the results are not kept
    static {
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-2, 85});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-25, 64});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    public static final String EVENT_IMPRESSION = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{76, 106});
    public static final String EVENT_STATUS = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-109, 40});
    public static final String EVENT_TOUCH_POSITION = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-79, 120});
    public static final String EVENT_DURATION = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    // decrypted, but the result is not kept
    static {
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    public static final String EVENT_HEARTBEAT = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-37, 117});

    /**
     * With the no-argument constructor both stay null. On Android, org.json's put with a null
     * value removes the key, so records from such a tracker omit these two fields.
     */
    public String adUnitId;
    public String sessionId;

    public EventTracker() {}

    /**
     * A fresh random UUID gives this tracker its own session.
     */
    public EventTracker(String adUnitId) {
        this.adUnitId = adUnitId;
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Passing an existing session id lets events from several trackers share one session.
     */
    public EventTracker(String adUnitId, String sessionId) {
        this.adUnitId = adUnitId;
        this.sessionId = sessionId;
    }

    /**
     * Linear scan compared case-insensitively, so a blocked "Status" also blocks "status". An
     * empty list blocks nothing. A null eventName throws a NullPointerException once the list has
     * any entry. A JSONException reaches the caller as an unchecked RuntimeException.
     */
    public final boolean isBlocked(String eventName) {
        JSONArray blockedList = AdsConfig.getBlockedList();
        for (int index = 0; index < blockedList.length(); index++)
            try {
                if (eventName.equalsIgnoreCase(blockedList.getString(index)))
                    return true;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        return false;
    }

    public void reportImpression() {
        if(isBlocked(EVENT_IMPRESSION)) return;
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{121, 111}), EVENT_IMPRESSION);
            // Wall-clock time in milliseconds, read when the record is built rather than when it
            // is sent.
            eventObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{85, 79}), System.currentTimeMillis());
            eventObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{44, 4}), adUnitId);
            eventObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{39, -70}), sessionId);
            TorneRelAdsCore.getInstance().getDataFlyer().send(eventObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * duration is passed through unchanged, while the second time field is computed. A startTime
     * 1500 ms in the past records 1500. The two clock reads can differ by a few milliseconds.
     */
    public void reportEvent(String eventName, int duration, String templateId, long startTime) {
        if(isBlocked(eventName)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{47, -30}), eventName);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-3, -40}), System.currentTimeMillis());
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{36, -97}), adUnitId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{89, 43}), sessionId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{68, 4}), templateId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{88, 17}), duration);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{98, 24}), System.currentTimeMillis() - startTime);
            // Every report method sends on the calling thread through the core singleton, so
            // getInstance must already return a usable core.
            TorneRelAdsCore.getInstance().getDataFlyer().send(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * BaseAdView calls this with 1 after each impression. No value range is checked here.
     */
    public void reportStatus(int status) {
        if(isBlocked(EVENT_STATUS)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{123, 27}), EVENT_STATUS);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-31, 123}), System.currentTimeMillis());
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-14, 41}), adUnitId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{29, -33}), sessionId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-72, -52}), status);
            TorneRelAdsCore.getInstance().getDataFlyer().send(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Coordinates are widened to double by put. A NaN or infinite value makes put throw
     * JSONException, which is rethrown as a RuntimeException, so the event is lost and the caller
     * sees the exception.
     */
    public void reportTouch(float downX, float downY) {
        if(isBlocked(EVENT_TOUCH_POSITION)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{110, -115}), EVENT_TOUCH_POSITION);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{114, 69}), System.currentTimeMillis());
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{100, -63}), adUnitId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-34, 60}), sessionId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{-60}, new byte[]{-68, -100}), downX);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{81}, new byte[]{40, 59}), downY);
            TorneRelAdsCore.getInstance().getDataFlyer().send(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Carries only the four common fields, so its records differ from others only by event name
     * and timestamp.
     */
    public void reportHeartbeat() {
        if(isBlocked(EVENT_HEARTBEAT)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-108, -46}), EVENT_HEARTBEAT);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{65, 106}), System.currentTimeMillis());
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{68, -26}), adUnitId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{14, -84}), sessionId);
            TorneRelAdsCore.getInstance().getDataFlyer().send(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Elapsed time is read before the timestamp, so the timestamp can trail startTime plus elapsed
     * by a millisecond or two. A startTime in the future gives a negative value.
     */
    public void reportDuration(long startTime) {
        if(isBlocked(EVENT_DURATION)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-32, 71}), EVENT_DURATION);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-64, -89}), System.currentTimeMillis() - startTime);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{58, -79}), System.currentTimeMillis());
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{29, 33}), adUnitId);
            jsonObject.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{107, 95}), sessionId);
            TorneRelAdsCore.getInstance().getDataFlyer().send(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
