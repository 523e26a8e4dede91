package com.tornerel.tax.common.session;

import android.content.Context;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.PrefsHelper;

/** The ad session's token and the cached endpoint, as stored in the SDK's preferences. */
public final class SessionManager {

    private SessionManager() {
    }

    public static String getSessionToken(Context context) {
        return PrefsHelper.getInstance().getString(context, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static String getCachedUrl(Context context) {
        return PrefsHelper.getInstance().getString(context, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
