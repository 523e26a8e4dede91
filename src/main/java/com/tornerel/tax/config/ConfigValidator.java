package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

/**
 * A soft check on a parsed config value: logs when the expected condition does not hold.
 */
public final class ConfigValidator {

    private ConfigValidator() {
    }

    public static boolean check(boolean condition) {
        if (!condition) {
            LogUtil.d(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        return condition;
    }
}
