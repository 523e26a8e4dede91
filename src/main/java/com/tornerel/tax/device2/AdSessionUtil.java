package com.tornerel.tax.device2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.util.Base64;

import com.iab.omid.library.taurusx.Omid;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.AdSessionConfiguration;
import com.iab.omid.library.taurusx.adsession.AdSessionContext;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.ImpressionType;
import com.iab.omid.library.taurusx.adsession.Owner;
import com.iab.omid.library.taurusx.adsession.Partner;
import com.iab.omid.library.taurusx.adsession.VerificationScriptResource;
import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.AdConfigLoader;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.config.DeviceIdInfo;
import com.tornerel.tax.device.DeviceIdentifier;
import com.tornerel.tax.device.identity.IdServiceProxy;
import com.tornerel.tax.model.request.RequestBuilder;
import com.tornerel.tax.network.HttpRequests;
import com.tornerel.tax.omid.OmidScripts;

import java.io.Closeable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's helpers: device facts, request parts, JSON reading, the config file's encryption
 * and OMID sessions.
 */
public class AdSessionUtil {

    /** The advertising id as the advertising-id service reports it. */
    public static class AdvertisingInfo {
        public final String id;

        public AdvertisingInfo(String id) {
            this.id = id;
        }
    }

    /** Reads the advertising id through {@link IdServiceProxy}; not on the main thread. */
    public static AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        DeviceIdInfo.IdServiceConnection connection = DeviceIdInfo.IdServiceConnection.bind(context);
        try {
            return new AdvertisingInfo(new IdServiceProxy(connection.getBinder()).getIdentifier());
        } finally {
            context.unbindService(connection);
        }
    }

    /** The device's serial id (its Android id). */
    public static String getDeviceSerial(Context context) {
        return new DeviceIdentifier().getDeviceId(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 without a network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    /** The active network's subtype (TelephonyManager.NETWORK_TYPE_*), or -1 without a network. */
    public static int getNetworkSubtype(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getSubtype();
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getTimezone(Context context) {
        return TimeZone.getDefault().getID();
    }

    /** The device's total memory in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The headers every SDK request carries: the device's model, maker, system and language. */
    public static Map<String, String> getDeviceHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.MODEL);
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Locale.getDefault().getLanguage());
        return headers;
    }

    /** The config request's headers: the device's, the app id, the package and its version, and any extra. */
    public static Map<String, String> buildRequestHeaders(Context context, String appId, Map<String, String> extra) {
        Map<String, String> headers = getDeviceHeaders();
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), appId);
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), context.getPackageName());
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), getAppVersion(context));
        if (extra != null) {
            headers.putAll(extra);
        }
        return headers;
    }

    /** The config request's body: the device's system, model, maker, language and the time. */
    public static String buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
            body.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.MODEL);
            body.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
            body.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Locale.getDefault().getLanguage());
            body.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        } catch (Exception e) {
        }
        return body.toString();
    }

    /** The request data of an event post: its session and ad group. */
    public static RequestBuilder.RequestData buildRequestData(Context context, String sessionId, String adGroupId) {
        RequestBuilder.RequestData data = new RequestBuilder.RequestData();
        data.sessionId = sessionId;
        data.adGroupId = adGroupId;
        return data;
    }

    /** Sends a VAST tracking URL, the media file's URL in place of [ASSETURI]. */
    public static void sendUrl(String url, String mediaUrl) {
        if (url == null) {
            return;
        }
        if (mediaUrl != null) {
            try {
                url = url.replace("[ASSETURI]", URLEncoder.encode(mediaUrl, StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
            }
        }
        HttpRequests.get(url, 2, null, null);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }

    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static void closeQuietly(Closeable closeable) {
        CommonUtils.closeQuietly(closeable);
    }

    /** A key or IV given as hex. */
    public static byte[] decodeKey(String key) {
        return AdConfigLoader.hexToBytes(key);
    }

    /** The AES-256 key for a passphrase: its SHA-256 digest. */
    public static byte[] deriveKey(byte[] passphrase) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(passphrase);
    }

    /** AES-GCM: a random 12-byte IV followed by the ciphertext and its tag. */
    public static byte[] encrypt(byte[] key, byte[] content) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(content);
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Reverses {@link #encode}({@link #encrypt}(deriveKey(passphrase), ...)); throws for a wrong passphrase. */
    public static String decrypt(String passphrase, String encoded) throws Exception {
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKey(passphrase.getBytes()), "AES"),
                new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    /** An OMID session for a native, video or HTML creative; null when OMID is off for the ad. */
    public static AdSession createAdSession(Context context, String contentUrl, CreativeType creativeType,
            boolean enabled) {
        if (!enabled) {
            return null;
        }
        Omid.activate(context.getApplicationContext());
        AdSessionConfiguration configuration = AdSessionConfiguration.createAdSessionConfiguration(
                creativeType, ImpressionType.VIEWABLE, Owner.NATIVE,
                creativeType == CreativeType.VIDEO ? Owner.NATIVE : Owner.NONE, false);
        AdSessionContext sessionContext = AdSessionContext.createNativeAdSessionContext(
                Partner.createPartner("ExampleAds", "1.1.3"), OmidScripts.getServiceScript(context),
                new ArrayList<VerificationScriptResource>(), contentUrl, "");
        return AdSession.createAdSession(configuration, sessionContext);
    }
}
