/*
 * Loads a Base64-encoded JSON config from an app asset and caches its values in preference files,
 * then serves them back by key. loadConfig reads the whole asset, decodes it and stores three
 * pairs of values, each pair only when both of its members are non-empty. The getters go through
 * getConfigValue, which reads the cached value and calls loadConfig again when it is empty. The
 * static appContext is set by loadConfig and used by the no-argument getters. hexToBytes and
 * hexCharToInt are standalone helpers for turning hex text into bytes.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AdConfigLoader {
    /**
     * Set on every loadConfig call; the no-argument getters pass it to getConfigValue, so
     * loadConfig must have run once before they are used.
     */
    public static Context appContext;

    static {
        StringDecryptor.decrypt(new byte[]{}, new byte[]{
                -77, 36});
    }

    /**
     * Name of the asset opened by loadConfig; the keys below are both JSON field names in that
     * asset and keys in the preference files.
     */
    public static final String assetFileName = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            -105, -44});
    public static final String firstKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });
    public static final String secondKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });
    public static final String thirdKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });
    public static final String fourthKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            -10, 70});
    public static final String aesKeyName = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });
    public static final String aesIvName = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });

    /**
     * Any read failure is only logged, so parsing goes on with whatever bytes were copied,
     * possibly none.
     */
    public static void loadConfig(Context context) {
        appContext = context;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            InputStream inputStream = context.getAssets().open(assetFileName);
            bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024 * 4];
            int count;
            // Copies the stream in 4 KB chunks until read returns -1, so the asset size is not
            // limited by the buffer.
            while ((count = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
        } catch (Exception | Error e) {
            LogUtil.e("", StringDecryptor.decrypt(new byte[]{}, new byte[]{
                    -15, 94}) + e.getMessage());
        } finally {
            AdSessionUtil.closeQuietly(bis);
        }
        // This call is outside any try, so asset text that is not valid Base64 throws
        // IllegalArgumentException out of loadConfig.
        byte[] decodeBytes = Base64.decode(baos.toString(), Base64.DEFAULT);
        String data = StringDecryptor.decrypt(new byte[]{}, new byte[]{
                -111, 4});
        try {
            // If the charset name is not supported, data keeps the value assigned just above and
            // the JSON parse below runs on that.
            data = new String(decodeBytes, StringDecryptor.decrypt(new byte[]{}, new byte[]{
                    60, 90}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject root = new JSONObject(data);
            String first = root.optString(firstKey, "");
            String second = root.optString(secondKey, "");
            String third = root.optString(thirdKey, "");
            String fourth = root.optString(fourthKey, "");
            String aesKey = root.optString(aesKeyName, "");
            String aesIv = root.optString(aesIvName, "");
            // Values are written in pairs, each pair to its own preference file, so a pair with
            // one empty member leaves both cached entries untouched.
            if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                -93, 26}), firstKey, first);
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                -21, -15}), secondKey, second);
            }
            if (!TextUtils.isEmpty(third) && !TextUtils.isEmpty(fourth)) {
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                106, 125}), thirdKey, third);
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                43, 78}), fourthKey, fourth);
            }
            if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(aesIv)) {
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                23, -26}), aesKeyName, aesKey);
                PrefsHelper.getInstance().putStringInFile(context, StringDecryptor.decrypt(
                        new byte[]{}, new byte[]{
                                125, -119}), aesIvName, aesIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSecondValue() {
        return getConfigValue(appContext, secondKey);
    }

    public static String getThirdValue() {
        return getConfigValue(appContext, thirdKey);
    }

    public static String getFourthValue() {
        return getConfigValue(appContext, fourthKey);
    }

    public static String getFirstValue() {
        return getConfigValue(appContext, firstKey);
    }

    // Reads the cached value; reloads the asset config once if it is missing
    public static String getConfigValue(Context context, String key) {
        String prefsFileName = StringDecryptor.decrypt(new byte[]{}, new byte[]{

        });
        String value = PrefsHelper.getInstance().getStringInFile(context, prefsFileName, key);
        if (TextUtils.isEmpty(value)) {
            loadConfig(context);
            prefsFileName = StringDecryptor.decrypt(new byte[]{}, new byte[]{
            });
            value = PrefsHelper.getInstance().getStringInFile(context, prefsFileName, key);
        }
        return value;
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first: "1aF0" gives {0x1A, 0xF0}, which
     * is {26, -16} as Java bytes. Null input returns null and odd-length input throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else if ((hex.length() % 2) != 0) {
            String exceptionMessage = StringDecryptor.decrypt(new byte[]{}, new byte[]{

            });
            throw new IllegalArgumentException(exceptionMessage);
        }

        final int len = hex.length() / 2;
        final byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            // The shift by 4 puts the first digit in the high half of the byte; the cast keeps the
            // low 8 bits, so values above 0x7F become negative.
            buffer[i] = (byte) ((hexCharToInt(hex.charAt(i * 2)) << 4) | hexCharToInt(hex.charAt(i * 2 + 1)));
        }

        return buffer;
    }

    /**
     * Accepts both letter cases: 'b' gives 11, 'F' gives 15, '7' gives 7; any other character
     * throws IllegalArgumentException.
     */
    public static int hexCharToInt(char c) {
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        } else if (c >= '0' && c <= '9') {
            return c - '0';
        }

        String exceptionMessage = StringDecryptor.decrypt(new byte[]{}, new byte[]{

        });
        throw new IllegalArgumentException(exceptionMessage);
    }
}
