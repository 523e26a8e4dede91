package com.tornerel.tax.net;

import com.tornerel.tax.Decryptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * One request of {@link HttpPoster}, run by {@link NetTask} over HttpURLConnection.
 */
public class NetRequest {

  public Request request;
  public String tag = Decryptor.StringDecryptor.decrypt(new byte[0], new byte[0]);

  public static InputStream openStream(HttpURLConnection connection) throws Exception {
    return connection.getInputStream();
  }

  public static void performPost(NetRequest netRequest) {
    HttpRequest req = (HttpRequest) netRequest.request;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(req.url).openConnection();
      connection.setRequestMethod(req.method.name());
      connection.setConnectTimeout(req.timeout * 1000);
      connection.setReadTimeout(req.timeout * 1000);
      Map headers = req.headers;
      if (headers != null && !headers.isEmpty()) {
        for (String key : (Set<String>) headers.keySet()) {
          connection.setRequestProperty(key, (String) headers.get(key));
        }
      }
      if (req.body != null) {
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(req.body);
        out.close();
      }
      int responseCode = connection.getResponseCode();
      req.handleResponse(connection, responseCode >= 200 && responseCode < 400);
    } catch (Exception | Error e) {
      e.printStackTrace();
      netRequest.onFailure(null);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  // No usable answer (the connection failed): the request reports the failure.
  public void onFailure(HttpURLConnection connection) {
    ((HttpRequest) request).handleResponse(connection, false);
  }

  public interface Request {

    enum HttpMethod {
      GET,
      POST
    }
  }
}
