package com.tornerel.tax.log;

import android.util.Log;

/**
 * The SDK's logging front: every line goes to Android's log under the caller's tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /** Verbose information: the SDK's trace of what it is doing. */
    public static void iv(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** The class and method that called the method calling this one, as "Class.method". */
    public static String getCallClassAndMethod() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0: getStackTrace, 1: this method, 2: the logging method's caller, 3: its caller
        StackTraceElement element = stack[Math.min(3, stack.length - 1)];
        return element.getClassName() + "." + element.getMethodName();
    }
}
