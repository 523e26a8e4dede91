/*
 * Reports an uncaught exception and then hands it on to the handler that was the default before
 * this one. The handler builds one text from the thread name, the exception message and a stack
 * trace, puts it into a JSON object with a fixed entry and a millisecond timestamp, and passes
 * that to the core's data reporter. Any failure while building or sending the report is swallowed,
 * so forwarding always runs.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance;
    public Thread.UncaughtExceptionHandler defaultHandler = null;

    /**
     * The previous default handler is captured here. The object must therefore be created before
     * it is installed as the default; otherwise it would capture itself and forward to itself
     * without end.
     */
    public CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.d(Decryptor.StringDecryptor.decrypt(new byte[] {
        }, new byte[] { 64, 126 }), Decryptor.StringDecryptor.decrypt(new byte[] {
        }, new byte[] { -96, 61 }));

        // A null throwable skips the report, but it is still forwarded below.
        if (e != null) {

            String exceptionMessage = e.getMessage();
            String threadName = t.getName();
            StringBuilder contentBuilder = new StringBuilder();
            // The text starts with the thread name, a decrypted separator and the message. A
            // message of null is appended as the four letters "null" by StringBuilder.
            contentBuilder.append(threadName + Decryptor.StringDecryptor.decrypt(new byte[] {
            }, new byte[] { 51, 54 }));
            contentBuilder.append(exceptionMessage);
            // Prefer the cause's stack trace when there is one
            Throwable cause = e.getCause();
            // Only one level is looked at: when a cause exists, only its frames are written and
            // the outer exception's frames are dropped.
            if (cause != null) {
                StackTraceElement[] elements = cause.getStackTrace();

                for (StackTraceElement element : elements) {
                    // A decrypted separator goes before every frame, so frames are delimited from
                    // each other and from the message.
                    contentBuilder.append(Decryptor.StringDecryptor.decrypt(new byte[] {
                    }, new byte[] { -108, 27 }));
                    contentBuilder.append(element.toString());
                }
            } else {
                StackTraceElement[] elements = e.getStackTrace();
                for (StackTraceElement element : elements) {
                    contentBuilder.append(Decryptor.StringDecryptor.decrypt(new byte[] {
                    }, new byte[] { 30, 40 }));
                    contentBuilder.append(element.toString());
                }
            }
            String content = contentBuilder.toString();
            try {
                JSONObject data = new JSONObject();
                data.put(Decryptor.StringDecryptor.decrypt(new byte[] {
                }, new byte[] { -68, 121 }), Decryptor.StringDecryptor.decrypt(new byte[] {
                }, new byte[] { 115, -118 }));
                data.put(Decryptor.StringDecryptor.decrypt(new byte[] {
                }, new byte[] { 101, 52 }), content);
                data.put(Decryptor.StringDecryptor.decrypt(new byte[] {
                }, new byte[] { -72, -109 }), System.currentTimeMillis());

                // This call sits inside the try, so an error in the core or its reporter cannot
                // stop the exception from being forwarded.
                TorneRelAdsCore.getInstance().getDataFlyer().report(data);
            } catch (Exception ignored) {

            }

        }

        // Hand the exception on to the handler that was installed before this one
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }

    }
}
