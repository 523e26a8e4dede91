/*
 * Null checks with two outcomes. check returns true for a non-null holder. Otherwise it formats
 * the description with the arguments and either throws NullPointerException or logs the message
 * and returns false. The checkNotNull methods throw, and SoftPreconditions.isNotNull only logs.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

import java.util.IllegalFormatException;

public final class Preconditions {
    public static void checkNotNull(Object holder) {
        check(holder, true, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
    }

    public static void checkNotNullWithMessage(Object holder, String message) {
        check(holder, true, message, "");
    }

    public static boolean check(Object holder, boolean doThrow, String description, Object... args) {
        if (holder != null) {
            return true;
        }

        // String.valueOf turns a null description into the text "null", so the format call below
        // never receives null.
        description = String.valueOf(description);

        try {
            // For a malformed pattern the exception is logged and the unformatted description is
            // used instead.
            description = String.format(description, args);
        } catch (IllegalFormatException e) {
            LogUtil.d(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{15, 83}) + e.getMessage());
        }

        if (doThrow) {
            throw new NullPointerException(description);
        }

        LogUtil.d(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-124, 55}), description);
        return false;
    }

    public static final class SoftPreconditions {
        public static boolean isNotNull(Object holder) {
            return check(holder, false, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
        }
    }
}
