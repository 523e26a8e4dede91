/*
 * Supplies a device id that stays stable across calls and tries to keep it across app data loss.
 * It looks first in a prefs file store; when that is empty and a permission is granted, it reads a
 * shared file on external storage or creates it. Otherwise it generates a new id. Whatever id is
 * found or generated is written back to the prefs store, so later calls return at the first
 * lookup.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.identifier.IdentifierHelper;
import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceIdManager {

    public static final String PREF_NAME = Decryptor.StringDecryptor.decrypt(new byte[] {
        }, new byte[] { 14, 62 });

    public static final String PREF_KEY =
        Decryptor.StringDecryptor.decrypt(new byte[] {},
            new byte[] {});

    /**
     * Built once at class load from the external storage root, so it does not follow later changes
     * to that path.
     */
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory() + File.separator + Decryptor.StringDecryptor.decrypt(new byte[] {
        }, new byte[] { }) ;


    public static final String DEVICE_ID_FILE =
        EXTERNAL_DIR + File.separator + Decryptor.StringDecryptor.decrypt(new byte[] {
        }, new byte[] {
        }) ;


    /**
     * The seed is chosen by priority: the device serial when not empty, else the identifier.
     * nameUUIDFromBytes hashes seed plus package name into a type 3 UUID, so seed "ABC" with
     * package "com.x" hashes "ABCcom.x" and always yields the same id, while another package on
     * the same device gets a different one.
     */
    public static String generateDeviceId(Context context) {
        String pkgName = context.getPackageName();
        String serial = AdSessionUtil.getDeviceSerial(context);
        String identifier = IdentifierHelper.getIdentifier(context);
        String seedId = "";

        if (!TextUtils.isEmpty(serial)) {
            seedId = serial;
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { -78, 104 }), Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { }) + serial);
        } else if (!TextUtils.isEmpty(identifier)) {
            seedId = identifier;
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { -122, 97 }), Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { -92, -57 }) + identifier);
        }
        // Without a seed the id is random; otherwise it is stable per seed and package
        if (TextUtils.isEmpty(seedId)) {
            // A random UUID differs on every call; only the caching in getDeviceId keeps it
            // stable.
            return UUID.randomUUID().toString();
        } else {
            return UUID.nameUUIDFromBytes((seedId + pkgName).getBytes()).toString();
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = PrefsHelper.getInstance().getStringInFile(context, PREF_NAME, PREF_KEY);
        if (TextUtils.isEmpty(deviceId)) {

            // The external file is only touched when this permission is granted; without it an id
            // is generated and stored in prefs only.
            if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Decryptor.StringDecryptor.decrypt(new byte[] {
                }, new byte[] { 10, 84 }))) {
                File deviceIdFile = new File(DEVICE_ID_FILE);
                if (deviceIdFile.exists()) {
                    // The whole file content is taken as the id without a check. An empty file
                    // leaves the id empty, which the final fallback then replaces.
                    try (InputStream is = new FileInputStream(deviceIdFile)) {
                        deviceId = StreamUtils.readStream(is, Charset.forName(Decryptor.StringDecryptor.decrypt(new byte[] { 
                        }, new byte[] { 115, 6 })));
                    } catch (Exception | Error e) {
                        LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {
                        }, new byte[] {
                        -89, 47 }), Decryptor.StringDecryptor.decrypt(new byte[] {
                        }, new byte[] { }) + e);
                        // On a read failure a fresh id is used but not written to the file, so the
                        // file keeps its old content.
                        deviceId = generateDeviceId(context);
                    }
                } else {
                    File dir = new File(EXTERNAL_DIR);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    deviceId = generateDeviceId(context);

                    try {
                        // Writing is gated by a second, separate permission check, so the file may
                        // stay absent even though reading was allowed.
                        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Decryptor.StringDecryptor.decrypt(new byte[] { 
                        }, new byte[] { -85, 107 }))) {
                            try (OutputStream os = new FileOutputStream(deviceIdFile)) {
                                os.write(deviceId.getBytes());
                            }
                        }
                    } catch (Exception | Error e) {
                        LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] { 
                        }, new byte[] {
                        }), Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { }) + e);
                    }
                }
            } else {
                deviceId = generateDeviceId(context);
            }
            PrefsHelper.getInstance().putStringInFile(context, PREF_NAME, PREF_KEY, deviceId);
        }
        // The last resort is a decrypted constant, so callers should not receive an empty value
        // from this path.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Decryptor.StringDecryptor.decrypt(new byte[] { 
            }, new byte[] {  });
        }
        return deviceId;
    }

}
