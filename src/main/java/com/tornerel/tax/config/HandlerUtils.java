/*
 * Provides two shared Android Handlers. One is bound to the main looper, and the other is bound to
 * a HandlerThread started in the static initializer, so work posted there runs in order on one
 * background thread. Delays are in milliseconds.
 */
package com.tornerel.tax.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tornerel.tax.Decryptor;

public class HandlerUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler workHandler;

    static {
        String handlerName = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        HandlerThread handlerThread = new HandlerThread(handlerName);
        // The thread must be started before getLooper is called, because getLooper waits until the
        // thread has created its looper.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public static void postToMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public static void postToMainDelayed(Runnable runnable, long delay) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    public static void postToWorkerDelayed(Runnable runnable, long delay) {
        if (workHandler != null) {
            workHandler.postDelayed(runnable, delay);
        }
    }
}
