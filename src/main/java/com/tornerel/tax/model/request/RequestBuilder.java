package com.tornerel.tax.model.request;

import com.tornerel.tax.Decryptor.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of an SDK request from its {@link RequestData}.
 */
public class RequestBuilder {

    public final RequestData data;

    public RequestBuilder(RequestData data) {
        this.data = data;
    }

    public JSONObject build() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.sessionId);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.adGroupId);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.identifier);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.deviceId);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.sessionToken);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.trackingLimited);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.storedList);
        json.putOpt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), data.payload);
        return json;
    }

    /**
     * What a request carries: the session and ad group it belongs to, the device's ids and the
     * payload (events) it reports.
     */
    public static class RequestData {
        public String sessionId;
        public String adGroupId;
        public String identifier;
        public String deviceId;
        public String sessionToken;
        public String trackingLimited;
        public JSONArray storedList;
        public JSONObject payload;
    }
}
