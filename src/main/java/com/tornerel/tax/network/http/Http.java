package com.tornerel.tax.network.http;

/**
 * The HTTP methods the SDK's requests use.
 */
public interface Http {

    enum Method {
        POST,
        GET
    }
}
