package com.tornerel.tax.vast;

/**
 * One tracking URL of a VAST document (a close or error tracker).
 */
public class VastTracker {
    public final String content;

    public VastTracker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
