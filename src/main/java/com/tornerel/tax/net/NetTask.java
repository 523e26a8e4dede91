/*
 * Runs one NetRequest on a worker thread. For GET it opens the URL, applies the timeout and
 * headers, connects, and passes the connection to HttpRequest.handleResponse. POST is delegated to
 * NetRequest.performPost, and other methods do nothing.
 */
package com.tornerel.tax.net;

import android.util.Log;

import com.tornerel.tax.Decryptor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class NetTask implements Runnable {

  public final NetRequest request;

  public NetTask(NetRequest request) {
    this.request = request;
  }

  @Override
  public void run() {
    NetRequest.Request req = request.request;
    // request.request must be an HttpRequest; any other Request type fails this cast before any
    // branch is chosen.
    NetRequest.Request.HttpMethod method = ((HttpRequest) req).method;
    if (method == NetRequest.Request.HttpMethod.GET) {
      try {
        String url = ((HttpRequest) req).url;
        Log.d(request.tag, Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{24, -125}) + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{67, 17}));
        // Seconds become milliseconds, so a timeout of 15 gives 15000. Only the connect timeout is
        // set; reads have no limit here.
        connection.setConnectTimeout(((HttpRequest) request.request).timeout * 1000);
        Map headers = ((HttpRequest) request.request).headers;
        // Null or empty header maps skip this loop. Keys and values are cast to String, so other
        // types throw and end in the catch below.
        if (headers != null && !headers.isEmpty()) {
          for (String key : (Set<String>) headers.keySet()) {
            connection.setRequestProperty(key, (String) headers.get(key));
          }
        }
        connection.connect();
        // handleResponse looks at the status code itself, so the flag chosen below does not change
        // the outcome. Only 200 and 204 reach onComplete(true).
        int responseCode = connection.getResponseCode();
        // Any 2xx or 3xx response counts as success
        if (responseCode >= 200 && responseCode < 400) {
          ((HttpRequest) request.request).handleResponse(connection, true);
        } else {
          ((HttpRequest) request.request).handleResponse(connection, false);
        }
      } catch (Exception | Error e) {
        e.printStackTrace();
        // Exceptions and Errors while connecting go to the NetRequest's onFailure with null, and
        // handleResponse is skipped.
        request.onFailure(null);
      }
    } else if (method == NetRequest.Request.HttpMethod.POST) {
      NetRequest.performPost(request);
    }
  }
}
