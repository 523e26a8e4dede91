/*
 * A lazily created singleton that reads and writes string and long values in Android
 * SharedPreferences, using either the fixed name prefsName or a file name the caller supplies.
 * Every access runs under the instance's lock and goes through the application context. Writes use
 * commit, so they block until the value is stored. Exceptions are swallowed, and the getters then
 * return an empty string or 0.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.api.TorneRelAds;

public class PrefsHelper {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * partly built instance.
     */
    public static volatile PrefsHelper instance;
    public static final String prefsName = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    static {
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{73, 78});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-52, 59});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{39, 51});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-93, 88});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-11, -8});
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Orders only the calls made through this object.
     */
    public Object lock;

    public PrefsHelper() {
        this.lock = new Object();
    }

    public static PrefsHelper getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }


    public void putString(Context context, String key, String value) {
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString(key, value);
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                prefsEditor.commit();
            }
        } catch (Exception e) {}
    }


    public String getString(Context context, String key) {
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // A missing key returns an empty string, the same as a failure, so callers cannot
                // tell the two apart.
                return prefs.getString(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Works like putString, but on the caller's file instead of prefsName.
     */
    public void putStringInFile(Context context, String file, String key, String value) {
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(file, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString(key, value);
                prefsEditor.commit();
            }
        } catch (Exception e) {

        }
    }

    public String getStringInFile(Context context, String file, String key) {
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(file, Context.MODE_PRIVATE);
                return prefs.getString(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }


    public void putLong(Context context, String key, long value) {
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putLong(key, value);
                prefsEditor.commit();
            }
        } catch (Exception e) {

        }
    }

    public long getLong(Context context, String key) {
        long value = 0L;
        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // A missing key gives 0. A key stored as a string makes getLong throw
                // ClassCastException, which the catch also turns into 0.
                value = prefs.getLong(key, 0L);
            }
        } catch (Exception e) {

        }
        return value;
    }

    public long getLongValue(String key) {
        // Uses the context held by TorneRelAds. If that context is null, the exception in getLong
        // is caught and 0 is returned.
        return getLong(TorneRelAds.getContext(), key);
    }
}
