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
    public final String data;

    public ReportCallback(String tag, Context context, String data) {
        this.tag = tag;
        this.context = context;
        this.data = data;
    }

    @Override
    public void onResult(int statusCode, String successMsg, String body) {
        if (statusCode >= 200 && statusCode < 400) {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-74, 57}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{}) + successMsg);
            CacheManager.getInstance(context).scheduleRetry();
        } else {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-21, -15}), tag + Decryptor.decrypt(new byte[]{}, new byte[]{-42, 85}) + statusCode + Decryptor.decrypt(new byte[]{}, new byte[]{91, 122}) + successMsg + Decryptor.decrypt(new byte[]{}, new byte[]{-78, 4}) + data);
            // Failed reports are stored so they can be sent again later
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{80, 42}), data);
                jsonParams.put(Decryptor.decrypt(new byte[]{}, new byte[]{44, -104}), Decryptor.decrypt(new byte[]{}, new byte[]{22, 37}));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (context != null) {
                CacheManager.getInstance(context).saveRecord(jsonParams.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveRecord(jsonParams.toString());
            }
        }
    }
}
