package com.tornerel.tax.net;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.report.CallbackAdapter;
import com.tornerel.tax.report.ReportManager;
import com.tornerel.tax.report.ReportManager.UploadListener;
import com.tornerel.tax.config.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequest implements NetRequest.Request {

  public final HttpPoster.Callback        callback;
  public final byte[]                     body;
  public final Map                        headers;
  public final NetRequest.Request.HttpMethod method;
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
    String tag;

    int code = -1;
    if (connection != null) {
      try {
        code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
          InputStream content = NetRequest.openStream(connection);
          StreamUtils.readStream(content, Charset.forName(Decryptor.StringDecryptor
              .decrypt(new byte[0], new byte[]{98, 103})));
          if (callback != null) {
            ((UploadListener) ((CallbackAdapter) callback).listener).onComplete(true);
          }
          return;
        }
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
    }

    if (callback != null) {
      CallbackAdapter adapter = (CallbackAdapter) callback;
      if (code == 204) {
        ((UploadListener) adapter.listener).onComplete(true);
        return;
      }
      tag = Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{});
      ReportManager.log(adapter.reportManager, tag + code);
      ((UploadListener) adapter.listener).onComplete(false);
    }
  }
}
