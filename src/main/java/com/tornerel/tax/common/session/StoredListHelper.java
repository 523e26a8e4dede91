package com.tornerel.tax.common.session;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;

/** The stored list attached to requests for the cached endpoint, kept as JSON in the preferences. */
public final class StoredListHelper {

    private StoredListHelper() {
    }

    public static JSONArray getStoredList(Context context) {
        String stored = PrefsHelper.getInstance().getString(context, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(stored)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
