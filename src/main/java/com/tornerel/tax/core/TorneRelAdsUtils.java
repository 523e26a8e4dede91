package com.tornerel.tax.core;

import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.api.TorneRelAdError;

public class TorneRelAdsUtils {

    public static TorneRelAdError getAdError(int code, String message) {
        String text;
        if (code == 1) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{14, 89});
            } else {
                text = message;
            }

            return TorneRelAdError.invalidRequest(text);
        } else if (code == 2) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{36, 91});
            } else {
                text = message;
            }

            return TorneRelAdError.networkError(text);
        } else if (code == 3) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                text = message;
            }

            return TorneRelAdError.noFill(text);
        } else if (code == 4) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-46, 41});
            } else {
                text = message;
            }

            return TorneRelAdError.timeOut(text);
        } else if (code == 5) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-89, -50});
            } else {
                text = message;
            }

            return TorneRelAdError.showFailedError(text);
        } else if (code == 6) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                text = message;
            }

            return TorneRelAdError.noContent(text);
        } else if (code == 7) {
            if (TextUtils.isEmpty(message)) {
                text = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-44, 43});
            } else {
                text = message;
            }

            return TorneRelAdError.internalError(text);
        } else if (code == 204) {
            return TorneRelAdError.noFill(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else if (code != 408 && code != 504) {
            if (code >= 500) {
                String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                return TorneRelAdError.internalError(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-8, 65}) + message);
            } else {
                String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                return TorneRelAdError.internalError(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-89, 34}) + message);
            }
        } else {
            String prefix = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{78, 127});
            return TorneRelAdError.timeOut(prefix + code + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        }
    }
}
