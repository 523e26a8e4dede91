/*
 * Holds the process-wide ad SDK state: app id, application context, event tracker, test mode,
 * channel and four privacy consent values. Callers get the single instance from getInstance() and
 * must call init() before anything that needs the context or tracker. init() stores the app id in
 * preferences, sets the WebView data directory suffix once per process on Android P and later,
 * then either requests fresh configuration from the server or loads the stored one. The consent
 * getters and setters only hold values for other code to read.
 */
package com.tornerel.tax.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.b.config.AdsConfig;
import com.tornerel.tax.b.config.ConfigWriter;
import com.tornerel.tax.api.TorneRelAdsConfiguration;
import com.tornerel.tax.config.AdConfigLoader;
import com.tornerel.tax.config.PrefsHelper;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.tracking2.EventTracker;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.ApiRequests;
import com.tornerel.tax.network.RequestParams;
import com.tornerel.tax.network.http.Http;

import java.util.concurrent.atomic.AtomicBoolean;

public class TorneRelAdsCore {

    static {
        byte[] encrypted = new byte[]{};
        byte[] key = new byte[]{};
        Decryptor.StringDecryptor.decrypt(encrypted, key);
    }

    public String appId;
    public Context context;
    public EventTracker dataFlyer;
    public TorneRelAdsConfiguration configuration;
    public boolean initialized;
    public boolean testMode;
    public String channel;
    /**
     * Each consent value stays -1 until its setter is called.
     */
    public int gdprDataCollection = -1;
    public int ccpaDoNotSell = -1;
    public int coppaAgeRestricted = -1;
    public int lgpdConsent = -1;

    /**
     * Volatile so that the double-checked locking in getInstance() never hands another thread a
     * partly built object.
     */
    public static volatile TorneRelAdsCore instance;

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static TorneRelAdsCore getInstance() {
        if (instance == null) {
            synchronized (TorneRelAdsCore.class) {
                if (instance == null) {
                    instance = new TorneRelAdsCore();
                }
            }
        }

        return instance;
    }

    /**
     * Static, so the WebView suffix step runs at most once per process even if init() is called
     * repeatedly.
     */
    public static AtomicBoolean initGuard = new AtomicBoolean(false);

    /**
     * A null context throws IllegalArgumentException before any field changes, so the instance
     * stays uninitialized.
     */
    public void init(Context context, String appId) {
        if (context == null) {
            byte[] encrypted = new byte[]{};
            byte[] key = new byte[]{};
            String message = Decryptor.StringDecryptor.decrypt(encrypted, key);
            throw new IllegalArgumentException(message);
        } else {
            // Keeping the application context instead of the caller's avoids holding an Activity
            // for the life of the singleton.
            this.context = context.getApplicationContext();
            this.appId = appId;
            // The flag is set before configuration loading, so isInitialized() reports true even
            // if the later steps throw.
            this.initialized = true;
            AdConfigLoader.loadConfig(this.context);
            String fileName = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            PrefsHelper.getInstance().putStringInFile(this.context, fileName, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-97, -39}), appId);
            // WebView.setDataDirectorySuffix may be called only once per process and only before
            // any WebView is created, which is why it is guarded by initGuard and the API level
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !initGuard.getAndSet(true)) {
                try {
                    // A secondary process gets its own process name as the suffix, while the main
                    // process uses the package name plus a fixed suffix, so WebViews in different
                    // processes do not share a data directory.
                    if (!this.context.getPackageName().equals(AdSessionUtil.getProcessName(this.context))) {
                        WebView.setDataDirectorySuffix(AdSessionUtil.getProcessName(this.context));
                    } else {
                        WebView.setDataDirectorySuffix(this.context.getPackageName() + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-69, -29}));
                    }
                } catch (Exception e) {
                    // The platform throws IllegalStateException if a WebView already exists, so a
                    // failure here is only logged and init() goes on.
                    String tag = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                    LogUtil.iv(tag, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{45, 91}) + e);
                }
            }

            // A new tracker is created on every init() call and replaces the previous one.
            this.dataFlyer = new EventTracker(this.context);
            Context appContext = this.context;
            // When the config is expired, the current time is written to preferences before the
            // request is queued, and ConfigWriter receives the response together with the tracker.
            // Otherwise AdsConfig is set up from what is already stored.
            if (AdsConfig.isConfigExpired(appContext)) {
                PrefsHelper.getInstance().putLong(appContext, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
                String tag = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{6, 79});
                // The endpoint can be overridden through a JVM system property and falls back to a
                // built-in default.
                String configUrl = System.getProperty("tornerel.config.url", "https://config.adserver.example/v1/config");
                LogUtil.iv(tag, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + configUrl);
                RequestParams params = new RequestParams(Http.Method.POST);
                params.url = configUrl;
                params.body = AdSessionUtil.buildRequestBody();
                params.headers = AdSessionUtil.buildRequestHeaders(appContext, appId, null);
                params.queries = AdsConfig.requestQueries;
                ApiRequests.enqueue(params, 1, new ConfigWriter(appContext, this.dataFlyer));
            } else {
                AdsConfig.initialize(appContext, this.dataFlyer);
            }
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns an empty string instead of null when init() has not stored an id.
     */
    public String getAppId() {
        if (!TextUtils.isEmpty(this.appId)) {
            return this.appId;
        }
        return "";
    }

    /**
     * Returns null before init(), so callers must handle the uninitialized case.
     */
    public Context getContext() {
        Context current = this.context;
        if (current != null) {
            return current.getApplicationContext();
        }
        return null;
    }

    public EventTracker getDataFlyer() {
        return this.dataFlyer;
    }

    public TorneRelAdsConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(TorneRelAdsConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getGdprDataCollection() {
        return this.gdprDataCollection;
    }

    public void setGdprDataCollection(int gdprDataCollection) {
        this.gdprDataCollection = gdprDataCollection;
    }

    public int getCcpaDoNotSell() {
        return this.ccpaDoNotSell;
    }

    public void setCcpaDoNotSell(int ccpaDoNotSell) {
        this.ccpaDoNotSell = ccpaDoNotSell;
    }

    public int getCoppaIsAgeRestrictedUser() {
        return this.coppaAgeRestricted;
    }

    public void setCoppaIsAgeRestrictedUser(int coppaAgeRestricted) {
        this.coppaAgeRestricted = coppaAgeRestricted;
    }

    public int getLgpdConsent() {
        return this.lgpdConsent;
    }

    public void setLgpdConsent(int lgpdConsent) {
        this.lgpdConsent = lgpdConsent;
    }

    /**
     * Both times are in milliseconds, because elapsed is measured against
     * System.currentTimeMillis().
     */
    public boolean checkAdExpired(long expireDuration, long loadTime) {
        // A duration of zero or less falls back to the config refresh interval. For example, with
        // duration 0, an interval of 3,600,000 and loadTime 3,601,000 ms ago, elapsed 3,601,000 is
        // greater than 3,600,000, so the ad counts as expired.
        if (expireDuration <= 0L) {
            expireDuration = AdsConfig.getConfigRefreshInterval();
        }

        long elapsed = System.currentTimeMillis() - loadTime;
        String tag = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{43, 75});
        String label = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{94, 97});
        LogUtil.iv(tag, label + elapsed + Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{83, 126}) + expireDuration);
        // The comparison is strict, so an ad exactly at its expiry duration still counts as valid.
        return elapsed > expireDuration;
    }
}
