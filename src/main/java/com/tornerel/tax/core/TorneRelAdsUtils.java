/*
 * Turns an error code and message into a typed TorneRelAdError. SDK error codes are checked first
 * and get built-in default text when the message is empty. Any other code is treated as an HTTP
 * status and mapped to no-fill, time-out or internal error.
 */
package com.tornerel.tax.core;

import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.api.TorneRelAdError;

import java.net.HttpURLConnection;

public class TorneRelAdsUtils {

    public static TorneRelAdError getAdError(int code, String message) {
        String text;
        // The SDK constants are tested before any HTTP status, so an SDK code with the same value
        // as an HTTP status keeps its SDK meaning.
        if (code == TorneRelAdError.INVALID_REQUEST) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{14, 89});
            } else {
                text = message;
            }

            return TorneRelAdError.invalidRequest(text);
        } else if (code == TorneRelAdError.NETWORK_ERROR) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{36, 91});
            } else {
                text = message;
            }

            return TorneRelAdError.networkError(text);
        } else if (code == TorneRelAdError.NO_FILL) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                text = message;
            }

            return TorneRelAdError.noFill(text);
        } else if (code == TorneRelAdError.TIME_OUT) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-46, 41});
            } else {
                text = message;
            }

            return TorneRelAdError.timeOut(text);
        } else if (code == TorneRelAdError.SHOW_FAILED) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-89, -50});
            } else {
                text = message;
            }

            return TorneRelAdError.showFailedError(text);
        } else if (code == TorneRelAdError.NO_CONTENT) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                text = message;
            }

            return TorneRelAdError.noContent(text);
        } else if (code == TorneRelAdError.INTERNAL_ERROR) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-44, 43});
            } else {
                text = message;
            }

            return TorneRelAdError.internalError(text);
        } else if (code == HttpURLConnection.HTTP_NO_CONTENT) {
            return TorneRelAdError.noFill(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else if (code != HttpURLConnection.HTTP_CLIENT_TIMEOUT && code != HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            if (code >= 500) {
                String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                // In the HTTP branches the message is joined as is, so a null message appears as
                // the text "null".
                return TorneRelAdError.internalError(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-8, 65}) + message);
            } else {
                String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                return TorneRelAdError.internalError(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-89, 34}) + message);
            }
        } else {
            // Both 408 and 504 become time-out errors, with the status code kept in the message.
            String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{78, 127});
            return TorneRelAdError.timeOut(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        }
    }
}
