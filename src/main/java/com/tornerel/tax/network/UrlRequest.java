/*
 * Implements RequestTask.Request for HttpRequests with a fixed method, URL, body, headers and
 * listener. The getters return the stored values unchanged, logging the URL and method. Both
 * timeouts are 60 seconds. onResponse turns the raw reply into one listener call.
 */
package com.tornerel.tax.network;

import android.text.TextUtils;

import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class UrlRequest implements RequestTask.Request {
    public final String url;
    public final Method method;
    public final String body;
    public final Map<String, String> headers;
    public final HttpRequests.ResultListener callback;

    public UrlRequest(Method method, String url, String body,
               Map<String, String> headers, HttpRequests.ResultListener callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{17, 73}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                        + url
        );
        return url;
    }

    @Override
    public Method getMethod() {
        LogUtil.iv(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-61, 114})
                        + method
        );
        return method;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void onResponse(int code, byte[] resp, Map<String, List<String>> headerFields, String reason) {
        String message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // A null or empty reason is replaced by a fixed default string before it reaches the
        // listener.
        reason = TextUtils.isEmpty(reason) ? message : reason;

        // The response body is only decoded for POST requests
        String result = "";
        // A GET listener therefore always receives "" and learns only the code and reason.
        if (resp != null && resp.length > 0 && method == Method.POST) {
            result = new String(resp, Charset.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{-46, 124})));
        }

        // With a null listener the response is discarded.
        if (callback != null) {
            callback.onResult(code, reason, result);
        }
    }

    @Override
    public int getConnectTimeout() {
        // 60 * 1000 ms is 60 seconds, three times the 20 seconds that SafeUrlConnection sets.
        return 60 * 1000;
    }

    @Override
    public int getReadTimeout() {
        return 60 * 1000;
    }
}
