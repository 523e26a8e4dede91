package com.tornerel.tax.omid;

import android.content.Context;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The OMID scripts a web ad's view runs: the OM SDK service script the SDK carries in its assets,
 * and verification scripts fetched from their servers.
 */
public class OmidScripts {

    /** The OM SDK service script from the SDK's assets, or "" when it cannot be read. */
    public static String getServiceScript(Context context) {
        try {
            String script = CommonUtils.readToString(context.getAssets().open(
                    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            return script == null ? "" : script;
        } catch (Exception e) {
            return "";
        }
    }

    /** Fetches the script at {@code url}; null when the server does not answer 200 with it. */
    public String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return CommonUtils.readToString(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
