package com.tornerel.tax.network;

import com.tornerel.tax.model.request.RequestBuilder;
import com.tornerel.tax.network.http.Http;

import java.util.Map;

/**
 * What an SDK API request ({@link AdsRequest}) is made of.
 */
public class RequestParams {

    public final Http.Method method;
    public String url;
    public String body;
    public Map<String, String> headers;
    public Map<String, String> queries;
    public String contentType;
    public RequestBuilder.RequestData requestData;
    public String tag;

    public RequestParams(Http.Method method) {
        this.method = method;
    }
}
