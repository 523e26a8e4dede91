package com.tornerel.tax.core.model;

/** A native ad's assets, as {@code NativeAdLoader.parseAdData} reads them from the response. */
public class NativeAdData {
    public String title;
    public String description;
    public String clickUrl;
    public String callToAction;
    public String iconUrl;
    public String imageUrl;
}
