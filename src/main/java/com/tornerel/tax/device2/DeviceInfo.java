package com.tornerel.tax.device2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.DeviceIdManager;

/**
 * Device facts the event reports carry, read from Android's APIs.
 */
public class DeviceInfo {

    /** The device's Android id once {@code DeviceIdentifier} has read it. */
    public static String cachedSerial;

    public static final String TAG = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /** The SDK's id for this device. */
    public static String getDeviceId(Context context) {
        return DeviceIdManager.getDeviceId(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** When the app was first installed (ms), or 0. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    /** The device name the user set. */
    public static String getDeviceName(Context context) {
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    /** Whether the system was built with test keys. */
    public static boolean checkBuild() {
        return !TextUtils.isEmpty(Build.TAGS)
                && Build.TAGS.contains(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    /** Whether the app is debuggable. */
    public static boolean isAppDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The screen orientation. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Whether audio is playing. */
    public static boolean isMusicActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }

    /** Whether a debugger is attached. */
    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /** Whether an accessibility service is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    /** Whether the active network goes through a VPN. */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Whether an HTTP proxy is set. */
    public static boolean isProxySet() {
        return !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
    }

    /** Whether USB debugging is on. */
    public static boolean isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /** The battery status (charging, discharging, full...), or -1. */
    public static int getBatteryStatus(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /** Whether the device is plugged into a charger or a computer. */
    public static boolean isPluggedIn(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** The battery level in percent. */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
