/*
 * Adapts a RequestParams and an ApiRequests.Callback to the RequestTask.Request interface for ad
 * calls. It supplies the URL, method, headers and body, and takes both timeouts from AdsConfig.
 * getBody fills the builder data with identifier, device, session and tracking values before
 * serialising it, and calls getUrl itself to decide whether to attach the stored list. onResponse
 * receives the HTTP result and routes it by the callback's subtype. A JsonCallback gets a code,
 * message and result parsed from a JSON body, and a StringCallback gets the raw text or the
 * failure status.
 */
package com.tornerel.tax.network;

import android.text.TextUtils;

import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.common.session.SessionManager;
import com.tornerel.tax.common.session.StoredListHelper;
import com.tornerel.tax.b.config.AdsConfig;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.model.request.RequestBuilder;
import com.tornerel.tax.device2.DeviceInfo;
import com.tornerel.tax.identifier.IdentifierHelper;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdsRequest implements RequestTask.Request {
    /**
     * Source of the URL, method, headers, tag and either a prepared body or builder data; the
     * fields are read on each call, never copied.
     */
    public final RequestParams params;
    /**
     * Its runtime type, JsonCallback or StringCallback, picks the branch taken in onResponse.
     */
    public final ApiRequests.Callback callback;

    public AdsRequest(RequestParams params, ApiRequests.Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        String url = params.url;
        LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{-60, 111}), StringDecryptor.decrypt(new byte[]{}, new byte[]{33, 69}) + url);
        return url;
    }

    @Override
    public int getConnectTimeout() {
        return AdsConfig.getRequestTimeout();
    }

    @Override
    public Method getMethod() {
        Method method = params.method;
        LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-7, 73}) + method);
        return method;
    }

    @Override
    public int getReadTimeout() {
        return AdsConfig.getRequestTimeout();
    }

    @Override
    public String getBody() {
        RequestBuilder.RequestData requestData = params.requestData;
        // Without builder data the prepared params.body is sent unchanged and no device or session
        // values are added.
        if (requestData == null) {
            return params.body;
        }
        // Any exception while gathering these values is swallowed, so fields set before the
        // failure are kept and the body is still built.
        try {
            requestData.identifier = IdentifierHelper.getIdentifier(TorneRelAds.getContext());
            requestData.deviceId = DeviceInfo.getDeviceId(TorneRelAds.getContext());
            requestData.sessionToken = SessionManager.getSessionToken(TorneRelAds.getContext());
            // The flag is sent as one of two strings chosen by isTrackingLimited, not as a
            // boolean.
            requestData.trackingLimited =
                    IdentifierHelper.isTrackingLimited(TorneRelAds.getContext())
                            ? StringDecryptor.decrypt(new byte[]{-77}, new byte[]{-126, -44})
                            : StringDecryptor.decrypt(new byte[]{-67}, new byte[]{-115, -97});

            // The stored list is only attached when requesting the cached endpoint
            if (getUrl().equals(SessionManager.getCachedUrl(TorneRelAds.getContext()))) {
                requestData.storedList = StoredListHelper.getStoredList(TorneRelAds.getContext());
            }
        } catch (Exception e) {
        }
        // If building or serialising fails, body stays null and null is returned instead of an
        // exception.
        String body = null;
        try {
            body = new RequestBuilder(requestData).build().toString();
        } catch (Exception e) {
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return params.headers;
    }

    @Override
    public void onResponse(int code, byte[] bytes, Map<String, List<String>> headerFields, String statusLine) {
        // A null callback, or one of neither subtype, fails both instanceof checks, so the
        // response is dropped.
        if (callback instanceof ApiRequests.JsonCallback) {
            String tag = params.tag;
            ApiRequests.JsonCallback jsonCallback = (ApiRequests.JsonCallback) callback;
            LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{57, 114}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code);
            String message = statusLine;
            String result = null;
            String responseText = null;
            // Only 200 and 204 are rewritten; any other status keeps its HTTP code, the status
            // line as message and a null result.
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NO_CONTENT:
                    if (bytes != null && bytes.length > 0) {
                        try {
                            responseText = new String(bytes, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            message = e.getLocalizedMessage();
                        }
                    }
                    // An empty or missing body maps to code 7. For example, a 204 with no bytes
                    // reports 7 with the status line as message.
                    if (TextUtils.isEmpty(responseText)) {
                        code = 7;
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseText);
                            // The code becomes an integer read from the JSON. A body that is not
                            // JSON, or lacks the key, gives -1.
                            code = json.has(StringDecryptor.decrypt(new byte[]{}, new byte[]{122, 28}))
                                    ? json.getInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{97, -119}))
                                    : -1;
                        } catch (Exception e) {
                            code = -1;
                            json = null;
                        }
                        // The message is cleared so a parsed body never falls back to the status
                        // line.
                        message = null;
                        if (json != null) {
                            try {
                                message = json.has(StringDecryptor.decrypt(new byte[]{}, new byte[]{-19, 74}))
                                        ? json.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{1, 78}))
                                        : null;
                                try {
                                    // This is nested so that a failure reading the result still
                                    // keeps the message already read.
                                    result = json.has(StringDecryptor.decrypt(new byte[]{}, new byte[]{-102, -125}))
                                            ? json.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{-63, 85}))
                                            : null;
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
            }
            LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{64, 108}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                            + code
                            + StringDecryptor.decrypt(new byte[]{}, new byte[]{66, 74})
                            + tag
                            + StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                            + message
            );
            if (jsonCallback != null) {
                jsonCallback.onResult(code, message, result);
            }
        } else if (callback instanceof ApiRequests.StringCallback) {
            ApiRequests.StringCallback stringCallback = (ApiRequests.StringCallback) callback;
            if (stringCallback != null) {
                // No JSON parsing here: 200 and 204 pass the body as UTF-8 text, or "" when bytes
                // is null, and every other code goes to onFailure with the status line.
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT) {
                    stringCallback.onSuccess(bytes != null ? new String(bytes, StandardCharsets.UTF_8) : "");
                } else {
                    stringCallback.onFailure(code, statusLine);
                }
            }
        }
    }
}
