/*
 * Turns the reply to a reward verification request into reward callbacks on the ad's listener. On
 * a status from 200 to 399, the body is parsed as JSON and its is_valid flag decides between
 * onAdReward and onAdRewardFailed, and then a retry of cached records is scheduled. On any other
 * status the reward fails, and the request URL and a second field are added to the original
 * request parameters. The result is then stored in the cache to be sent later. The listener must
 * be a RewardResultHandler, since both branches cast it to one.
 */
package com.tornerel.tax.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.HttpRequests;
import com.tornerel.tax.reward.RewardResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVerifyCallback implements HttpRequests.ResultListener {
    public final String tag;
    public final Context context;
    public final String requestUrl;
    public final JSONObject jsonParams;
    /**
     * Declared as TrackingReporter.Callback but cast to RewardResultHandler in onResult, so any
     * other implementation would throw ClassCastException.
     */
    public final TrackingReporter.Callback listener;

    public RewardVerifyCallback(String tag, TrackingReporter.Callback listener, Context context, String requestUrl, JSONObject jsonParams) {
        this.tag = tag;
        this.listener = listener;
        this.context = context;
        this.requestUrl = requestUrl;
        this.jsonParams = jsonParams;
    }

    @Override
    public void onResult(int statusCode, String reason, String body) {
        // Same success range as plain reports: a 3xx status still reaches the body check.
        if (statusCode >= 200 && statusCode < 400) {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{-3, 82}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{-64, 104}) + reason);
            if (null != listener) {
                RewardResultHandler handler = (RewardResultHandler) listener;
                // The server's answer tells whether the reward is granted
                if (!TextUtils.isEmpty(body)) {
                    try {
                        if (new JSONObject(body).optBoolean("is_valid")) {
                            handler.ad.adListener.onAdReward();
                        } else {
                            handler.ad.adListener.onAdRewardFailed();
                        }
                    } catch (JSONException e) {
                        handler.ad.adListener.onAdRewardFailed();
                    }
                } else {
                    handler.ad.adListener.onAdRewardFailed();
                }
            }
            // Runs even when there is no listener, so every successful reply schedules a retry.
            CacheManager.getInstance(context).scheduleRetry();
        } else {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{45, 63}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{}) + reason + Decryptor.decrypt(new byte[]{}, new byte[]{}) + requestUrl);
            // The listener hears of the failure at once, before the record is saved.
            if (null != listener) {
                ((RewardResultHandler) listener).ad.adListener.onAdRewardFailed();
            }
            try {
                // The fields are written into the same jsonParams object given to the constructor,
                // so the caller's object changes too.
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{15, -71}), requestUrl);
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{-42, -38}), Decryptor.decrypt(new byte[]{}, new byte[]{-19, -103}));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null context falls back to the one from TorneRelAds, so the failed request is
            // still stored.
            if (context != null) {
                CacheManager.getInstance(context).saveRecord(jsonParams.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveRecord(jsonParams.toString());
            }
        }
    }

}
