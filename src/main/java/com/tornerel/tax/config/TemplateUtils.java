/*
 * Fills URL templates from a CacheRecord by replacing seven placeholder strings with the matching
 * record fields. replacePlaceholders returns a new list in the same order as the input and leaves
 * the input list unchanged.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.tracking.CacheRecord;

import java.util.ArrayList;

public class TemplateUtils {
    public static final String downXPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-87, -9});
    public static final String downYPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String upXPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String upYPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-120, -63});
    public static final String clickTimePlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String viewWidthPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String viewHeightPlaceholder = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{83, 88});

    public static ArrayList replacePlaceholders(ArrayList<String> templates, CacheRecord record) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (templates == null || record == null || templates.size() == 0) return null;
        ArrayList<String> result = new ArrayList<>();
        for (String template : templates) {
            // Each replace works on the result of the one before it, so a value that contains a
            // later placeholder is replaced again. A null record field, or a null template, makes
            // this line throw NullPointerException.
            String url = template.replace(downXPlaceholder,record.downX)
                    .replace(downYPlaceholder,record.downY).replace(upXPlaceholder,record.upX).replace(upYPlaceholder,record.upY)
                    .replace(clickTimePlaceholder,record.clickTime).replace(viewWidthPlaceholder,record.viewWidth)
                    .replace(viewHeightPlaceholder,record.viewHeight);
            result.add(url);
        }
        return result;
    }
}
