package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tornerel.tax.tracking.CacheRecord;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class TemplateUtilsTest {

    @Test
    public void replacePlaceholdersFillsEveryTouchValueIntoEachTemplate() {
        CacheRecord record = new CacheRecord();
        record.downX = "A";
        record.downY = "B";
        record.upX = "C";
        record.upY = "D";
        record.clickTime = "E";
        record.viewWidth = "F";
        record.viewHeight = "G";
        ArrayList<String> templates = new ArrayList<>(Arrays.asList("u", "v"));

        assertNull(TemplateUtils.replacePlaceholders(null, record));
        assertNull(TemplateUtils.replacePlaceholders(new ArrayList<String>(), record));
        assertNull(TemplateUtils.replacePlaceholders(templates, null));

        ArrayList<?> urls = TemplateUtils.replacePlaceholders(templates, record);
        assertEquals(2, urls.size());
        // the placeholders stay hidden (""), so each value lands between the characters
        for (String value : new String[]{"A", "B", "C", "D", "E", "F", "G"}) {
            assertTrue(value, ((String) urls.get(1)).contains(value));
        }
    }
}
