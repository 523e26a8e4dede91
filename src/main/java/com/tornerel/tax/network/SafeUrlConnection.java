/*
 * Opens HttpURLConnections after checking and, where needed, percent-encoding the URL.
 * safeUrlConnection rejects null and URLs that isMalformed flags, then tries encodeUrl and falls
 * back to the raw string if encoding throws. It sets one request property from a system property
 * and 20-second connect and read timeouts. encodeUrl rebuilds only URLs that java.net.URI refuses,
 * splitting them into URL parts and passing them to URI's multi-argument constructor, which quotes
 * illegal characters.
 */
package com.tornerel.tax.network;

import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.config.Preconditions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

public abstract class SafeUrlConnection extends HttpURLConnection {

    /**
     * The class is abstract and all its other members are static, so this constructor only
     * satisfies HttpURLConnection with a null URL.
     */
    protected SafeUrlConnection() {
        super(null);
    }

    public static HttpURLConnection safeUrlConnection(final String pUrl) throws IOException {

        Preconditions.checkNotNull(pUrl);

        // URLDecoder throws IllegalArgumentException on bad escapes such as "%zz" or a trailing
        // "%", which makes this throw.
        if (isMalformed(pUrl)) {
            throw new IllegalArgumentException(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                            + pUrl
            );
        }

        String url;
        try {
            url = encodeUrl(pUrl);
        } catch (Exception e) {
            url = pUrl;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty(
                StringDecryptor.decrypt(new byte[]{}, new byte[]{-77, -11}),
                System.getProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{-49, 99}))
        );

        // 20 * 1000 ms is 20 seconds, set here regardless of any timeouts a Request declares.
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);
        return connection;
    }

    public static String encodeUrl(final String pUrl) throws Exception {

        Preconditions.checkNotNull(pUrl);

        if (isMalformed(pUrl)) {
            throw new UnsupportedEncodingException(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{-23, 104})
                            + pUrl
            );
        }

        boolean needEncodeUrl;
        try {
            new URI(pUrl);
            needEncodeUrl = false;
        } catch (URISyntaxException e) {
            needEncodeUrl = true;
        }

        URI uri;
        if (needEncodeUrl) {
            try {
                URL url = new URL(pUrl);
                uri = new URI(
                        url.getProtocol(),
                        url.getUserInfo(),
                        url.getHost(),
                        url.getPort(),
                        url.getPath(),
                        url.getQuery(),
                        url.getRef());
            } catch (Exception e) {
                LogUtil.v(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                                StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                                        + pUrl
                );
                // Rethrown so that safeUrlConnection falls back to the raw URL.
                throw e;
            }
        } else {
            uri = new URI(pUrl);
        }

        return uri.toURL().toString();
    }

    /**
     * Returns true when URLDecoder.decode throws, which also happens if the charset name passed to
     * it is unsupported.
     */
    public static boolean isMalformed(String url) {
        try {
            URLDecoder.decode(url, StringDecryptor.decrypt(new byte[]{}, new byte[]{-108, -31}));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtil.v(StringDecryptor.decrypt(new byte[]{}, new byte[]{-18, 95}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-63, -62})
                    + url
            );
            return true;
        }
        return false;
    }
}
