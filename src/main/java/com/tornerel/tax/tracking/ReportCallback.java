/*
 * Handles the outcome of an HTTP report request. A status from 200 to 399 is logged and the cache
 * manager is asked to schedule a retry. Any other status is logged, and a JSON record holding the
 * request URL is saved to the cache so it can be sent again later. The context given at
 * construction picks the cache; when it is null, the context from TorneRelAds.getContext() is used
 * instead.
 */
package com.tornerel.tax.tracking;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCallback implements HttpRequests.ResultListener {
    public final String tag;
    public final Context context;
    public final String url;

    public ReportCallback(String tag, Context context, String url) {
        this.tag = tag;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onResult(int statusCode, String reason, String body) {
        // Redirect codes count as success here, so a 302 reply takes this branch and nothing is
        // cached.
        if (statusCode >= 200 && statusCode < 400) {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-74, 57}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{}) + reason);
            // Retries are scheduled only after a successful reply, never after a failed one.
            CacheManager.getInstance(context).scheduleRetry();
        } else {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-21, -15}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{-42, 85}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{91, 122}) + reason + Decryptor.decrypt(new byte[]{}, new byte[]{-78, 4}) + url);
            // Failed reports are stored so they can be sent again later
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{80, 42}), url);
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{44, -104}), Decryptor.decrypt(new byte[]{}, new byte[]{22, 37}));
            } catch (JSONException e) {
                // If a put fails, the record is still saved, possibly without the URL or the
                // second field.
                e.printStackTrace();
            }

            // A null context falls back to the global one, so the failed report is still stored.
            if (context != null) {
                CacheManager.getInstance(context).saveRecord(jsonParams.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveRecord(jsonParams.toString());
            }
        }
    }
}
