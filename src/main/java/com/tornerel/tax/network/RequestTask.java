package com.tornerel.tax.network;

import com.tornerel.tax.network.http.Http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one {@link Request} over HttpURLConnection on a background thread and hands the answer
 * to {@link Request#onResponse}.
 */
public class RequestTask implements Runnable {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public Request request;
    public int timeout;

    // timeout: seconds the caller gives the request; the tighter of it and the request's own limits applies
    public void execute(int timeout) {
        this.timeout = timeout;
        executor.execute(this);
    }

    @Override
    public void run() {
        int code = -1;
        byte[] bytes = null;
        Map<String, List<String>> headerFields = null;
        String message = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            Http.Method method = request.getMethod();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(Math.min(request.getConnectTimeout(), timeout * 1000));
            connection.setReadTimeout(Math.min(request.getReadTimeout(), timeout * 1000));
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String body = method == Http.Method.POST ? request.getBody() : null;
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            code = connection.getResponseCode();
            message = connection.getResponseMessage();
            headerFields = connection.getHeaderFields();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                bytes = buffer.toByteArray();
            }
        } catch (Exception | Error e) {
            message = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        request.onResponse(code, bytes, headerFields, message);
    }

    public interface Request extends Http {
        String getUrl();

        Method getMethod();

        int getConnectTimeout();

        int getReadTimeout();

        String getBody();

        Map<String, String> getHeaders();

        void onResponse(int code, byte[] bytes, Map<String, List<String>> headerFields, String message);
    }
}
