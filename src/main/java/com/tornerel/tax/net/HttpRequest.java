/*
 * Holds one request's settings, read later by NetTask. It also turns the HTTP response into a
 * single success-or-failure call on the CallbackAdapter's listener, logging unexpected status
 * codes through ReportManager.
 */
package com.tornerel.tax.net;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.report.CallbackAdapter;
import com.tornerel.tax.report.ReportManager;
import com.tornerel.tax.config.StreamUtils;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequest implements NetRequest.Request {

  /**
   * Must be a CallbackAdapter whenever it is non-null, because both result paths in handleResponse
   * cast it.
   */
  public final HttpPoster.Callback        callback;
  public final byte[]                     body;
  public final Map                        headers;
  public final NetRequest.Request.HttpMethod method;
  /**
   * Read as seconds by the GET path in NetTask.
   */
  public final int                        timeout;
  public final String                     url;

  public HttpRequest(NetRequest.Request.HttpMethod method, String url, byte[] body, Map headers, int timeout,
      HttpPoster.Callback callback) {
    this.method = method;
    this.url = url;
    this.body = body;
    this.headers = headers;
    this.timeout = timeout;
    this.callback = callback;
  }

  public void handleResponse(HttpURLConnection connection, boolean success) {
    // Stays -1 when there is no connection or getResponseCode throws, so those cases reach the
    // failure path and are logged with -1.
    int code = -1;
    if (connection != null) {
      try {
        code = connection.getResponseCode();
        // Only 200 reads the body through StreamUtils before reporting success. If reading throws,
        // code is still 200 and control falls through to the failure path, which logs 200.
        if (code == HttpURLConnection.HTTP_OK) {
          StreamUtils.readStream(NetRequest.openStream(connection), Charset.forName(Decryptor.StringDecryptor
              .decrypt(new byte[0], new byte[]{98, 103})));
          if (callback != null) {
            ((CallbackAdapter) callback).listener.onComplete(true);
          }
          return;
        }
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
    }

    if (callback != null) {
      CallbackAdapter adapter = (CallbackAdapter) callback;
      // 204 also counts as success. Every other code, for example 302 or -1, is logged as prefix +
      // code and then reported with onComplete(false).
      if (code == HttpURLConnection.HTTP_NO_CONTENT) {
        adapter.listener.onComplete(true);
        return;
      }
      String prefix = Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{});
      ReportManager.log(adapter.reportManager, prefix + code);
      adapter.listener.onComplete(false);
    }
  }
}
