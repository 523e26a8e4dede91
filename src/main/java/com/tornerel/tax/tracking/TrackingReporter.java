/*
 * Sends ad tracking and event reports over HTTP and logs the outcome of each. trackUrl and
 * trackUrls fire GET requests at tracking URLs. reportEvent and reportEventWithExtra POST a JSON
 * body built from an AdResponse. postReport queues a batched event through ApiRequests. Every
 * URL-based method first checks the URL against two decrypted prefixes and only logs, without
 * sending, when neither matches. Failed trackUrl hits are stored through CacheManager. The other
 * methods hand results to callback classes or only log them.
 */
package com.tornerel.tax.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.b.config.AdsConfig;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.ApiRequests;
import com.tornerel.tax.network.HttpRequests;
import com.tornerel.tax.network.RequestParams;
import com.tornerel.tax.network.RequestTask;
import com.tornerel.tax.model.request.RequestBuilder;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingReporter {
    /**
     * Default log tag for most messages here, though the response handlers in trackUrl and
     * postReport log under their own decrypted tags.
     */
    public static final String TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{10, 54});

    /**
     * The callback is invoked on both outcomes, so callers must pass a non-null TrackCallback
     * whenever the URL passes the prefix check; empty or rejected URLs return without calling it.
     */
    public static void trackUrl(final Context context, final String url, final String adType,
                                final TrackCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Prefix for log lines that is empty when adType is missing, so log text stays readable
        // without an ad type.
        final String logFrom = TextUtils.isEmpty(adType) ? "" : StringDecryptor.decrypt(new byte[]{53}, new byte[]{110, 123}) + adType + StringDecryptor.decrypt(new byte[]{-73, -88}, new byte[]{});
        if (!url.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{-118, 4}))
                && !url.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{-60, 56}) + url);
            return;
        }
        LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
        // The request result arrives asynchronously in the listener below, so this method returns
        // before success or failure is known.
        HttpRequests.get(url, 2, null, new HttpRequests.ResultListener() {
            @Override
            public void onResult(int responseCode, String reason, String result) {
                // Any 2xx or 3xx code counts as delivered, e.g. 204 or 302 take this branch while
                // 404 or 500 fall to the failure path.
                if (responseCode >= 200 && responseCode < 400) {
                    LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{-78, -71}), logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{86, 96}) + reason);
                    // A successful hit triggers CacheManager.scheduleRetry before the caller's
                    // callback fires.
                    CacheManager.getInstance(context).scheduleRetry();
                    callback.onSuccess("");
                } else {
                    LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{-8, 84}), logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{-72, 24}) + reason + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                    // Failed reports are cached so they can be sent again later
                    JSONObject cacheJson = new JSONObject();
                    // A JSONException here is only printed, so a record missing a field can still
                    // be saved.
                    try {
                        cacheJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{21, -71}), url);
                        cacheJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{30, 106}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-61, -3}));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // The listener may run after the caller's context is gone or was never given,
                    // so the global context from TorneRelAds is the fallback for reaching the
                    // cache.
                    if (context != null) {
                        CacheManager.getInstance(context).saveRecord(cacheJson.toString());
                    } else {
                        CacheManager.getInstance(TorneRelAds.getContext()).saveRecord(cacheJson.toString());
                    }

                    // The callback always receives code 0 and an empty message, whatever HTTP code
                    // the server actually returned.
                    callback.onFailure(0, "");
                }
            }
        });
    }

    /**
     * Fire-and-forget variant: each URL is sent independently with no caller callback, and a bad
     * entry is skipped without stopping the loop.
     */
    public static void trackUrls(final Context context, List<String> urls, final String adType) {
        if (urls == null) return;

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Rebuilt on every iteration with the same inputs, so every URL in the list logs the
            // same prefix.
            final String logFrom = TextUtils.isEmpty(adType) ? "" : StringDecryptor.decrypt(new byte[]{-18}, new byte[]{-75, 63}) + adType + StringDecryptor.decrypt(new byte[]{-127, -62}, new byte[]{-36, -30});
            if (url.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{51, 58}))
                    || url.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{-28, 94}))) {
                LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + adType + StringDecryptor.decrypt(new byte[]{}, new byte[]{-5, 103}) + url);
                // ReportCallback receives the log prefix, context and URL, so each response can be
                // traced to its own URL.
                HttpRequests.get(url, 2, null, new ReportCallback(logFrom, context, url));
            } else {
                LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{-31, 75}) + url);
            }

        }
    }

    /**
     * Requires a non-null adResponse as well as a URL, because its title, description and format
     * go into the POST body.
     */
    public static void reportEvent(Context context, String eventUrl, String eventName, long rt,
                                   AdResponse adResponse) {
        if (TextUtils.isEmpty(eventUrl) || adResponse == null) return;
        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }

        final String logFrom = TextUtils.isEmpty(eventName) ? "" : StringDecryptor.decrypt(new byte[]{-126}, new byte[]{}) + eventName + StringDecryptor.decrypt(new byte[]{119, -60}, new byte[]{});
        if (eventUrl.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                || eventUrl.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + eventName + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + eventUrl);
            JSONObject params = new JSONObject();
            try {
                params.put(StringDecryptor.decrypt(new byte[]{-39}, new byte[]{-72, 85}), adResponse.title);
                params.put(StringDecryptor.decrypt(new byte[]{-118}, new byte[]{-24, -110}), adResponse.description);
                params.put(StringDecryptor.decrypt(new byte[]{97}, new byte[]{17, -113}), adResponse.format);
                // When rt is 0 or negative, buildParamsJson returns null, and org.json's put with
                // a null value removes the key, so this field is then left out of the body.
                params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{10, 49}), buildParamsJson(rt, ""));
                params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{67, -103}), eventName);
                // Seconds since the epoch, truncated by integer division, e.g. 12345 ms becomes
                // 12.
                params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-42, 104}), System.currentTimeMillis() / 1000L);
                // The channel is only added when the core singleton reports a non-empty one, so
                // the key may be absent from the body.
                if (!TextUtils.isEmpty(TorneRelAdsCore.getInstance().getChannel())) {
                    params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-84, 108}), TorneRelAdsCore.getInstance().getChannel());
                }
            } catch (JSONException e) {
                // On a JSON failure the keys added so far are kept and the request below is still
                // sent with that partial body.
                e.printStackTrace();
            }
            // The params object is passed to RetryCallback along with the URL.
            HttpRequests.post(eventUrl, 2, null, params.toString(), new RetryCallback(logFrom, context, eventUrl, params));
        } else {
            LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + eventUrl);
        }
    }

    /**
     * Same body as reportEvent without the channel field, plus every key from extra, posted with
     * RewardVerifyCallback so the caller's Callback sees the outcome.
     */
    public static void reportEventWithExtra(Context context, String eventUrl, String eventName,
                                            long rt, AdResponse adResponse, JSONObject extra,
                                            final Callback callback) {
        if (TextUtils.isEmpty(eventUrl) || adResponse == null) return;
        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }

        final String logFrom = TextUtils.isEmpty(eventName) ? "" : StringDecryptor.decrypt(new byte[]{9}, new byte[]{}) + eventName + StringDecryptor.decrypt(new byte[]{93, -106}, new byte[]{});
        if (!eventUrl.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                && !eventUrl.toLowerCase().startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            LogUtil.iv(TAG, logFrom + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + eventUrl);
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecryptor.decrypt(new byte[]{-12}, new byte[]{-107, 114}), adResponse.title);
            params.put(StringDecryptor.decrypt(new byte[]{76}, new byte[]{46, 64}), adResponse.description);
            params.put(StringDecryptor.decrypt(new byte[]{-78}, new byte[]{-62, 80}), adResponse.format);
            params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{120, -78}), buildParamsJson(rt, ""));
            params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-128, -66}), eventName);
            params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-93, -58}), System.currentTimeMillis() / 1000L);

            // extra
            Iterator<String> keys = extra.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, extra.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike trackUrl, nothing is cached here on failure; what happens next depends on
        // RewardVerifyCallback.
        HttpRequests.post(eventUrl, 2, null, params.toString(), new RewardVerifyCallback(logFrom, callback, context, eventUrl, params));
    }

    /**
     * Returns a JSON string only when at least one field is set, e.g. (1500, "") gives a one-key
     * object while (0, "") or (0, null) give null.
     */
    public static String buildParamsJson(long et, String ecpm) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (et > 0) {
                jsonObject.put(StringDecryptor.decrypt(new byte[]{-128}, new byte[]{-12, -17}), et);
            }
            if (!TextUtils.isEmpty(ecpm)) {
                jsonObject.put(StringDecryptor.decrypt(new byte[]{-15}, new byte[]{-125, 86}), ecpm);
            }

            if (jsonObject.length() > 0) {
                return jsonObject.toString();
            }
        } catch (Exception ignore) {
        }

        // Reached both when no field was set and when building the object threw.
        return null;
    }

    /**
     * Never returns null: a null record makes the first field access throw inside the try, and the
     * catch then leaves an empty object.
     */
    public static JSONObject toJsonObject(CacheRecord record) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{57, -74}), record.downX);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-96, 27}), record.downY);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-110, -56}), record.upX);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{84, 104}), record.upY);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{119, -35}), record.clickTime);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{100, -106}), record.viewWidth);
            jsonObject.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{77, 69}), record.viewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Declares no methods; it is only carried through to RewardVerifyCallback by
     * reportEventWithExtra.
     */
    public interface Callback {

    }

    /**
     * Unlike the other methods, the target URL comes from AdsConfig rather than the caller, and
     * the request is queued through ApiRequests with device headers and session-based request
     * data.
     */
    public static void postReport(Context context, String eventName, String ecpm, String adUnitId, String extra,
                                  String sessionId, String adGroupId) {
        RequestParams requestParams = new RequestParams(RequestTask.Request.Method.POST);
        requestParams.url = AdsConfig.getTrackingUrl();
        requestParams.headers = AdSessionUtil.getDeviceHeaders();

        RequestBuilder.RequestData requestData = AdSessionUtil.buildRequestData(context, sessionId, adGroupId);
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-56, 19}), eventName);
            eventObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{19, -121}), ecpm);
            eventObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-12, -16}), adUnitId);
            eventObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{71, -24}), extra);

            // The payload wraps the single event object in a one-element array under one key.
            JSONObject payload = new JSONObject();
            JSONArray eventArr = new JSONArray();
            eventArr.put(eventObj);
            payload.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{-124, 21}), eventArr);

            requestData.payload = payload;
        } catch (Exception ignore) {
        }

        requestParams.requestData = requestData;
        requestParams.contentType = StringDecryptor.decrypt(new byte[]{}, new byte[]{-47, 123});

        // The response is only logged; nothing is retried or cached on an error code.
        ApiRequests.enqueue(requestParams, 2, new ApiRequests.JsonCallback() {
            @Override
            public void onResult(int responseCode, String error, String result) {
                LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-105, -33})
                        + responseCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + error);
            }
        });
    }
}
