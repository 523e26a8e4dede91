package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.tracking.CacheRecord;

import java.util.ArrayList;

public class TemplateUtils {
    public static final String placeholder1 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-87, -9});
    public static final String placeholder2 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String placeholder3 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String placeholder4 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-120, -63});
    public static final String placeholder5 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String placeholder6 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String placeholder7 = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{83, 88});

    public static ArrayList replacePlaceholders(ArrayList<String> templates, CacheRecord record) {
        if (templates == null || record == null || templates.size() == 0) return null;
        ArrayList<String> result = new ArrayList<>();
        for (String template : templates) {
            String url = template.replace(placeholder1,record.sessionId)
                    .replace(placeholder2,record.adUnitId).replace(placeholder3,record.adType).replace(placeholder4,record.adNetwork)
                    .replace(placeholder5,record.extra).replace(placeholder6,record.errorMessage)
                    .replace(placeholder7,record.timestamp);
            result.add(url);
        }
        return result;
    }
}
