/*
 * Returns the advertising identifier, the limit-tracking flag and the default locale's country
 * code, turning any lookup failure into an empty string or false. The identifier is kept in a
 * static field after a non-empty lookup, so later calls skip DeviceIdInfo.
 */
package com.tornerel.tax.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.DeviceIdInfo;
import com.tornerel.tax.log.LogUtil;

import java.util.Locale;

public class IdentifierHelper {
    /**
     * A null or empty value causes a fresh lookup, so a failed lookup is tried again on the next
     * call.
     */
    public static String identifier;

    public static String getIdentifier(Context context) {
        // A null context returns "" and leaves the cached value untouched.
        String result = "";
        if (context != null) {
            if (TextUtils.isEmpty(identifier)) {
                identifier = "";
                try {
                    identifier = DeviceIdInfo.getInfo(context).advertisingId;
                } catch (Exception e) {
                    LogUtil.e(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-97,23}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + e, e);
                    identifier = "";
                }
            }
            result = identifier;
        }
        LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-52,74}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-8,99}) + result);
        return result;
    }

    public static boolean isTrackingLimited(Context context) {
        try {
            return DeviceIdInfo.getInfo(context).limitTracking;
        } catch (Exception e) {
            // Any failure is reported as tracking not limited.
            return false;
        }

    }


    public static String getCountryCode() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            return "";
        }
    }
}
