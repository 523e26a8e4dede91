/*
 * Starts an asynchronous POST. The arguments are wrapped in an HttpRequest, placed inside a
 * NetRequest and handed to a NetTask on a thread pool, so post returns before any network work
 * happens.
 */
package com.tornerel.tax.net;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tornerel.tax.Decryptor;

public class HttpPoster {

  static {
    Decryptor.StringDecryptor.decrypt(new byte[0], new byte[0]);
  }

  public static void post(String url, Map<String, String> headers, byte[] content, int timeout,
      Callback callback) {
    NetRequest request = new NetRequest();
    request.request = new HttpRequest(NetRequest.Request.HttpMethod.POST, url, content, headers, timeout, callback);
    // A new pool is built on each call, so separate posts do not share threads.
    ExecutorService executor = Executors.newCachedThreadPool();
    executor.execute(new NetTask(request));
  }

  public interface Callback {

  }
}
