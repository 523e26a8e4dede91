/*
 * Turns one ad JSON object into a Serializable tree of plain public-field holders.
 * AdResponse.parse reads the text fields, builds an AdConfig only when its marker key is present,
 * logs the resolved ad URL, then passes the same object to ConfigInfo.parse, which in turn calls
 * ConfigDetail.parse. Every key is obtained from a Decryptor call. In the config sections, values
 * missing from the JSON are filled from AdsConfig getters, while missing text fields and a missing
 * AdConfig are left null. No state is kept between calls, and each parse builds a new object.
 */
package com.tornerel.tax.adconfig;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.b.config.AdsConfig;
import com.tornerel.tax.config.ConfigValidator;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.log.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All nested types implement Serializable so the whole parsed tree can be written with Java
 * serialization, so any field added anywhere in this tree must also be of a Serializable type.
 */
public class AdResponse implements Serializable {

    /**
     * title
     */
    public String title;
    /**
     * description
     */
    public String description;
    /**
     * ad type format
     */
    public String format;
    /**
     * ad config info
     */
    public AdConfig adConfig;

    /**
     * Unlike adConfig, parse always sets this, because ConfigInfo.parse runs whatever keys the
     * input has.
     */
    public ConfigInfo configInfo;


    /**
     * Never returns null, and the argument must be non-null because has is called on it first.
     * Each text field is read only after a has check, so an absent key leaves the field null. The
     * empty-string locals are never copied into the result in that case.
     */
    public static AdResponse parse(JSONObject jsonObject) {
        AdResponse adResponse = new AdResponse();
        String title_name = "";
        if (jsonObject.has(Decryptor.StringDecryptor.decrypt(new byte[]{ -37 }, new byte[]{}))) {
            title_name = jsonObject.optString(Decryptor.StringDecryptor.decrypt(new byte[]{ 73 }, new byte[]{ 40, 98 }));
            adResponse.title = title_name;
        }
        String description_name = "";
        if (jsonObject.has(Decryptor.StringDecryptor.decrypt(new byte[]{ 2 }, new byte[]{}))) {
            description_name = jsonObject.optString(Decryptor.StringDecryptor.decrypt(new byte[]{ 83 }, new byte[]{}));
            adResponse.description = description_name;
        }
        String format = "";
        if (jsonObject.has(Decryptor.StringDecryptor.decrypt(new byte[]{ -12 }, new byte[]{ -124, -27 }))) {
            format = jsonObject.optString(Decryptor.StringDecryptor.decrypt(new byte[]{ 87 }, new byte[]{}));
            adResponse.format = format;
        }
        // adConfig stays null unless the marker key checked below is present, and that null is
        // what callers then find in adResponse.adConfig.
        AdConfig adConfig = null;
        JSONObject adConfigJSONObj = null;
        if (jsonObject.has(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            adConfig = new AdConfig();
            adConfig.templateId = jsonObject.optString(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Double ratio = jsonObject.optDouble(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -38, 58 }));
            if (ratio != null) {
                ratio.floatValue();
            }
            adConfigJSONObj = jsonObject.optJSONObject(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Substituting an empty object keeps the three optJSONArray lookups below from running
            // on null. With it, each lookup returns null and no URLs are added.
            if (adConfigJSONObj == null) {
                adConfigJSONObj = new JSONObject();
            }
            List<String> showUrlList = AdSessionUtil.toList(adConfigJSONObj.optJSONArray(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -55, 84 })));
            // The URLs are appended to the AdConfig's pre-built ArrayLists rather than replacing
            // them, so the lists stay non-null and empty when the JSON carries no URLs.
            if (showUrlList != null && !showUrlList.isEmpty()) {
                adConfig.showUrls.addAll(showUrlList);
            }

            //click
            List<String> clickUrlList = AdSessionUtil.toList(adConfigJSONObj.optJSONArray(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -59, 125 })));
            if (clickUrlList != null && !clickUrlList.isEmpty()) {
                adConfig.clickUrls.addAll(clickUrlList);
            }

            // Ping URLs come from the same nested object as show and click URLs and follow the
            // same append-only rule.
            List<String> pingUrlList = AdSessionUtil.toList(adConfigJSONObj.optJSONArray(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            if (pingUrlList != null && !pingUrlList.isEmpty()) {
                adConfig.pingUrls.addAll(pingUrlList);
            }

            jsonObject.optString(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            JSONObject native_ext = AdSessionUtil.getJsonObject(jsonObject, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            adConfig.network = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // The network name is compared case-insensitively against three names in order. The
            // first match decides which key holds adUrl, and with no match adUrl stays null.
            if (Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(adConfig.network)) {
                adConfig.adUrl = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -52, -34 }));
            } else if (Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(adConfig.network)) {
                adConfig.adUrl = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -31, 89 }));
            } else if (Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(adConfig.network)) {
                adConfig.adUrl = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            JSONObject extra = AdSessionUtil.getJsonObject(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 3, 61 }));
            // extra and its info are created only when their JSON sections exist, so readers must
            // null-check adConfig.extra and adConfig.extra.info separately.
            if (extra != null) {
                adConfig.extra = new AdConfig.AdExtra();
                JSONObject backendButtonDetails = AdSessionUtil.getJsonObject(extra, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                if (backendButtonDetails != null) {
                    adConfig.extra.info = new AdConfig.AdExtra.ExtraInfo();
                    String label = AdSessionUtil.getString(backendButtonDetails, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    int value = 0;
                    String value_key = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                    // getInt throws when the key is missing or its value cannot be read as an int.
                    // The empty catch keeps value at 0 in either case, so a label can be stored
                    // alongside a zero value.
                    try {
                        value = backendButtonDetails.getInt(value_key);
                    } catch (Exception e) {
                    }
                    adConfig.extra.info.label = label;
                    adConfig.extra.info.value = value;
                }
            }
            // These five values are read from the same nested object as network, after the extra
            // section. They are set even when network matched none of the names.
            adConfig.sourceId = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 92, 124 }));
            adConfig.appId = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            adConfig.placementId = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            adConfig.impressionUrl = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            adConfig.clickUrl = AdSessionUtil.getString(native_ext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 32, 65 }));
        }
        // String concatenation turns a null adUrl, or a missing adConfig, into the text null in
        // the log message.
        LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -39, 64 }) + (adConfig != null ? adConfig.adUrl : null));
        adResponse.adConfig = adConfig;
        // ConfigInfo.parse reads the same top-level object, so its sections sit beside the ad
        // fields in one JSON document.
        adResponse.configInfo = ConfigInfo.parse(jsonObject);
        return adResponse;
    }

    public static class AdConfig implements Serializable {
        /**
         * ad templateId
         */
        public String templateId;
        /**
         * These lists are created eagerly, so parse can call addAll without null checks and
         * callers can iterate even when no URLs were sent.
         */
        public ArrayList<String> showUrls = new ArrayList<>();
        public ArrayList<String> pingUrls = new ArrayList<>();
        public ArrayList<String> clickUrls = new ArrayList<>();

        /**
         * extra info
         */
        public AdExtra extra;

        /**
         * ad network
         */
        public String network;

        public String adUrl;

        /**
         * sourceId
         */
        public String sourceId;

        public String appId;

        public String placementId;

        public String impressionUrl;

        public String clickUrl;


        /**
         * enabled
         */
        public boolean enabled = false;

        /**
         * Holds only the optional info section, and is created only when the extra object is
         * present in the JSON.
         */
        public static class AdExtra implements Serializable {

            public ExtraInfo info;

            /**
             * value is 0 whenever the source value is missing or cannot be read as an int.
             */
            public static class ExtraInfo implements Serializable {
                /**
                 * label
                 */
                public String label;
                /**
                 * value
                 */
                public int value;
            }
        }
    }

    /**
     * config info
     */
    public static class ConfigInfo implements Serializable {

        /**
         * Non-null after ConfigInfo.parse. Each of its three fields comes either from the JSON or
         * from AdsConfig.
         */
        public TimeConfig timeConfig;
        /**
         * config info
         */
        public ConfigDetail detail;

        /**
         * Walks two nested objects. Whenever the outer or inner one is absent, all three time
         * values come from AdsConfig. When the inner one exists, each value is taken from it or
         * from AdsConfig key by key. A JSONException from getDouble, raised for a present but
         * non-numeric value, is rethrown unchecked, so the whole parse fails.
         */
        public static ConfigInfo parse(JSONObject jsonObject) {
            ConfigInfo configInfo = new ConfigInfo();
            TimeConfig timeConfig = null;
            try {
                timeConfig = new TimeConfig();
                JSONObject config_data = jsonObject.optJSONObject(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 38, -128 }));
                if (config_data != null) {
                    JSONObject config_config = config_data.optJSONObject(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -57, 0 }));
                    if (config_config != null) {
                        if (config_config.has(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -59, 11 }))) {
                            // The double goes through String.valueOf into BigDecimal so the
                            // multiplication by 100 is exact. In double arithmetic 0.29 times 100
                            // gives 28.999999999999996, which the int cast truncates to 28, while
                            // BigDecimal gives 29.00 and the cast keeps 29.
                            BigDecimal percentValue = new BigDecimal(String.valueOf(config_config.getDouble(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -81, -60 })))).multiply(new BigDecimal(String.valueOf(100)));
                            timeConfig.percent = (int) percentValue.doubleValue();
                        } else {
                            BigDecimal percentValue = new BigDecimal(String.valueOf(AdsConfig.getRatio())).multiply(new BigDecimal(String.valueOf(100)));
                            timeConfig.percent = (int) percentValue.doubleValue();
                        }
                        if (config_config.has(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 12, -33 }))) {
                            // The stored value is in milliseconds and is cut to whole seconds by
                            // long division before the int cast, so 2500 becomes 2 and anything
                            // under 1000 becomes 0.
                            timeConfig.expireSeconds = (int) (config_config.optLong(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ -95, -86 })) / 1000);
                        } else {
                            // The AdsConfig defaults are divided by 1000 the same way, so JSON
                            // values and default values end up in the same unit.
                            timeConfig.expireSeconds = (int) (AdsConfig.getRetryDelay() / 1000);
                        }
                        if (config_config.has(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 72, 6 }))) {
                            timeConfig.intervalSeconds = (int) (config_config.optLong(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{ 7, 114 })) / 1000);
                        } else {
                            timeConfig.intervalSeconds = (int) (AdsConfig.getConnectTimeout() / 1000);
                        }
                    } else {
                        // Applies the same defaults as the per-key fallbacks above, all together,
                        // when the inner object is missing.
                        BigDecimal percentValue = new BigDecimal(String.valueOf(AdsConfig.getRatio())).multiply(new BigDecimal(String.valueOf(100)));
                        timeConfig.percent = (int) percentValue.doubleValue();
                        timeConfig.expireSeconds = (int) (AdsConfig.getRetryDelay() / 1000);
                        timeConfig.intervalSeconds = (int) (AdsConfig.getConnectTimeout() / 1000);
                    }
                } else {
                    BigDecimal percentValue = new BigDecimal(String.valueOf(AdsConfig.getRatio())).multiply(new BigDecimal(String.valueOf(100)));
                    timeConfig.percent = (int) percentValue.doubleValue();
                    timeConfig.expireSeconds = (int) (AdsConfig.getRetryDelay() / 1000);
                    timeConfig.intervalSeconds = (int) (AdsConfig.getConnectTimeout() / 1000);
                }
            } catch (JSONException e) {
                // The caller of AdResponse.parse receives an unchecked RuntimeException whose
                // cause is the original JSONException.
                throw new RuntimeException(e);
            }
            configInfo.timeConfig = timeConfig;
            // ConfigDetail.parse also reads the top-level object, not the nested objects used
            // above for timing.
            configInfo.detail = ConfigDetail.parse(jsonObject);
            return configInfo;
        }

        /**
         * percent holds the ratio scaled by 100 and truncated. The other two fields are whole
         * seconds derived from millisecond inputs.
         */
        public static class TimeConfig implements Serializable {
            public int percent;
            public int expireSeconds;
            public int intervalSeconds;
        }

        /**
         * config info
         */
        public static class ConfigDetail implements Serializable {

            public int screenWidth;

            public int screenHeight;

            public float scale;

            public String language;

            public int orientation;

            public long bootTime;

            public long totalMemory;

            public long diskTotal;

            public int batteryLevel;

            public int networkType;

            public boolean isDebug;

            public boolean isRooted;

            public boolean hasSim;

            public boolean isCharging;

            /**
             * Fields are filled key by key. For the first ten fields read here, a present key wins
             * and an absent one falls back to an AdsConfig getter. hasSim, networkType, isCharging
             * and isDebug have no fallback in that branch, so absent keys leave them false or 0.
             * When the whole section is missing, every field except hasSim, networkType and
             * isCharging comes from AdsConfig.
             */
            public static ConfigDetail parse(JSONObject jsonObject) {
                ConfigDetail configDetail = new ConfigDetail();
                JSONObject configDetailJSON = jsonObject.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                if (configDetailJSON != null) {
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        // optInt returns 0 when the key is present but its value cannot be read as
                        // an int, so a malformed value gives 0 rather than the AdsConfig default.
                        configDetail.screenWidth = configDetailJSON.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.screenWidth = (int) AdsConfig.getWaitMillis();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.screenHeight = configDetailJSON.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.screenHeight = (int) AdsConfig.getDelayMillis();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        // optDouble gives NaN for a present but non-numeric value, and the float
                        // cast keeps it as NaN.
                        configDetail.scale = (float) configDetailJSON.optDouble(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.scale = AdsConfig.getScale();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.language = configDetailJSON.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.language = AdsConfig.getConfigUrl();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.orientation = configDetailJSON.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.orientation = AdsConfig.getPoolSize();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.bootTime = configDetailJSON.optLong(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.bootTime = AdsConfig.getMaxAgeMillis();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.totalMemory = configDetailJSON.optLong(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.totalMemory = AdsConfig.getReadTimeout();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.diskTotal = configDetailJSON.optLong(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.diskTotal = AdsConfig.getConfigRefreshInterval();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.batteryLevel = configDetailJSON.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.batteryLevel = AdsConfig.getRetryCount();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        // optBoolean accepts a boolean or the strings true and false in any case,
                        // and gives false for anything else.
                        configDetail.isRooted = configDetailJSON.optBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } else {
                        configDetail.isRooted = AdsConfig.isEnabled();
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.hasSim = configDetailJSON.optBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.networkType = configDetailJSON.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.isCharging = configDetailJSON.optBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                    if (configDetailJSON.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        configDetail.isDebug = configDetailJSON.optBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                } else {
                    // In this whole-section fallback, unlike the branch above, isDebug is taken
                    // from AdsConfig.isTestMode.
                    configDetail.screenWidth = (int) AdsConfig.getWaitMillis();
                    configDetail.screenHeight = (int) AdsConfig.getDelayMillis();
                    configDetail.scale = AdsConfig.getScale();
                    configDetail.language = AdsConfig.getConfigUrl();
                    configDetail.orientation = AdsConfig.getPoolSize();
                    configDetail.bootTime = AdsConfig.getMaxAgeMillis();
                    configDetail.totalMemory = AdsConfig.getReadTimeout();
                    configDetail.diskTotal = AdsConfig.getConfigRefreshInterval();
                    configDetail.batteryLevel = AdsConfig.getRetryCount();
                    configDetail.isRooted = AdsConfig.isEnabled();
                    configDetail.isDebug = AdsConfig.isTestMode();
                }
                // Runs on both branches after all fields are set. It passes whether the final
                // batteryLevel, from JSON or from AdsConfig, equals 2.
                ConfigValidator.check(configDetail.batteryLevel == 2);
                return configDetail;
            }
        }
    }
}
