/*
 * Offers GET and POST helpers that each wrap their arguments in a UrlRequest, attach it to a new
 * RequestTask and execute it with the caller's timeout. Results arrive through ResultListener.
 */
package com.tornerel.tax.network;

import com.tornerel.tax.Decryptor.StringDecryptor;

import java.util.Map;

/**
 * 封装底层请求，对外提供GET/POST接口
 */
public class HttpRequests {
    static {
        StringDecryptor.decrypt(new byte[]{}, new byte[]{-86, -33});
    }

    public HttpRequests() {
    }

    public static void get(final String url, int timeout, Map<String, String> headers, ResultListener callback) {
        RequestTask task = new RequestTask();
        // GET always sends a null body.
        task.request = new UrlRequest(RequestTask.Request.Method.GET, url, null, headers, callback);
        task.execute(timeout);
    }

    public static void post(final String url, int timeout, Map<String, String> headers, String body, ResultListener callback) {
        RequestTask task = new RequestTask();
        task.request = new UrlRequest(RequestTask.Request.Method.POST, url, body, headers, callback);
        task.execute(timeout);
    }

    /**
     * Receives the code, the reason (a default when empty) and the body text, which UrlRequest
     * leaves as "" for GET.
     */
    public interface ResultListener {
        void onResult(int code, String reason, String result);
    }
}
