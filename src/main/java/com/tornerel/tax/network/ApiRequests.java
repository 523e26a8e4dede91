/*
 * Starts an ad request: enqueue wraps the params and callback in an AdsRequest and runs it on a
 * new RequestTask with the given timeout. The callback's subtype decides how results come back.
 */
package com.tornerel.tax.network;

import com.tornerel.tax.Decryptor.StringDecryptor;

public class ApiRequests {
    static {
        StringDecryptor.decrypt(new byte[]{}, new byte[]{-120, 97});
    }

    public static void enqueue(final RequestParams params, int timeout, final Callback callback) {
        RequestTask task = new RequestTask();
        task.request = new AdsRequest(params, callback);
        task.execute(timeout);
    }

    public interface Callback {
    }

    public interface StringCallback extends Callback {
        void onSuccess(String result);

        void onFailure(int code, String error);
    }

    public interface JsonCallback extends Callback {
        void onResult(int code, String error, String result);
    }
}
