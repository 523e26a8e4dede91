/*
 * Holds the size, mute flag, rewarded-ad value and custom data for an ad request, filled in
 * through a chainable Builder and frozen into a TaxAdSettings by build(). The constructor copies
 * each builder field through the builder's static accessors, so the settings object and the
 * builder do not share mutable state after construction.
 */
package com.tornerel.tax.core;

public final class TaxAdSettings {

    /**
     * Fields start as null, 0 or false, and those defaults are what build() copies for anything
     * the caller never set.
     */
    public static final class Builder {
        public String customData;
        public int width = 0;
        public int height = 0;
        public boolean mute = false;
        public int rewardedAd = 0;

        /**
         * These static accessors are what the TaxAdSettings constructor reads, one per builder
         * field.
         */
        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static boolean isMute(Builder builder) {
            return builder.mute;
        }

        public static int getRewardedAd(Builder builder) {
            return builder.rewardedAd;
        }

        public static String getCustomData(Builder builder) {
            return builder.customData;
        }

        /**
         * Each call makes a new snapshot, so changing the builder afterwards does not affect
         * settings objects already built.
         */
        public TaxAdSettings build() {
            return new TaxAdSettings(this);
        }

        public Builder setBannerSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setRewardedAd(int rewardedAd) {
            this.rewardedAd = rewardedAd;
            return this;
        }
    }

    /**
     * Copies every builder field once, so a builder reused for several build() calls yields
     * independent settings objects.
     */
    public TaxAdSettings(Builder builder) {
        adWidth = Builder.getWidth(builder);
        adHeight = Builder.getHeight(builder);
        mute = Builder.isMute(builder);
        rewardedAd = Builder.getRewardedAd(builder);
        customData = Builder.getCustomData(builder);
    }

    public int adWidth;
    public int adHeight;
    public boolean mute;
    public int rewardedAd;
    public String customData;

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public String getCustomData() {
        return customData;
    }

    public int getRewardedAd() {
        return rewardedAd;
    }

    public boolean isMute() {
        return mute;
    }
}
