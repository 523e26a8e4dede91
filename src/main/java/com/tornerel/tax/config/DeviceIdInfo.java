package com.tornerel.tax.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.identifier.IdentifierProxy;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The advertising id and its limit-tracking flag, read from Google Play services' advertising-id
 * service through {@link IdentifierProxy}; and the device facts the ad views ask before opening
 * a link or resending cached reports.
 */
public class DeviceIdInfo {
    public final String advertisingId;
    public final boolean limitTracking;

    public DeviceIdInfo(String advertisingId, boolean limitTracking) {
        this.advertisingId = advertisingId;
        this.limitTracking = limitTracking;
    }

    /** Binds the advertising-id service and reads the id and the flag; not on the main thread. */
    public static DeviceIdInfo getInfo(Context context) throws Exception {
        IdServiceConnection connection = IdServiceConnection.bind(context);
        try {
            IdentifierProxy proxy = new IdentifierProxy(connection.getBinder());
            return new DeviceIdInfo(proxy.getIdentifier(), proxy.isLimitAdTrackingEnabled(true));
        } finally {
            context.unbindService(connection);
        }
    }

    /** Whether an app on the device handles the link. */
    public static boolean canOpen(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Opens the link in the app that handles it. */
    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A connection to the advertising-id service, handing over its binder once connected. */
    public static final class IdServiceConnection implements ServiceConnection {
        public final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        public static IdServiceConnection bind(Context context) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(
                        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            Intent intent = new Intent(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.setPackage(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            IdServiceConnection connection = new IdServiceConnection();
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IllegalStateException(
                        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            return connection;
        }

        public IBinder getBinder() throws InterruptedException {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException(
                        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            return binder;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
