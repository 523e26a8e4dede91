package com.tornerel.tax.tracking;

import android.content.Context;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryCallback implements HttpRequests.ResultListener {

    public final String requestTag;

    public final String requestUrl;

    public final JSONObject json;

    public final Context context;


    public RetryCallback(String requestTag, Context context, String requestUrl,
                         JSONObject json) {
        this.requestTag = requestTag;
        this.context = context;
        this.requestUrl = requestUrl;
        this.json = json;
    }

    @Override
    public void onResult(int code, String reason, String result) {
        // success
        if (code >= 200 && code < 400) {
            LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-125, 32}), requestTag + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-113, -100}) + code + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-109, 98}) + reason);
            CacheManager.getInstance(context).scheduleRetry();
        } else {
            LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-9, 7}), requestTag + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-109, 3}) + code + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + reason + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-16, 106}) + requestUrl);
            // fail, save to local file
            try {
                json.put(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{123, 50}), requestUrl);
                json.put(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-62, 38}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-32, 68}));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (context != null) {
                CacheManager.getInstance(context).saveRecord(json.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveRecord(json.toString());
            }
        }
    }
}
