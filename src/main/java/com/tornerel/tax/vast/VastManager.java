package com.tornerel.tax.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.cache.DiskCacheHelper;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.config.HandlerUtils;
import com.tornerel.tax.log.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a VAST document (held by the ad response or fetched from its URL), builds its
 * {@link VastConfig} and downloads the media file into the disk cache before calling back.
 */
public class VastManager {
    public static final String TAG = "VastManager";
    public static final int TIMEOUT_MS = 20 * 1000;

    public interface VastManagerListener {
        void onVastVideoConfigurationPrepared(VastConfig vastConfig, String url);

        void onVastVideoDownloadStart();
    }

    public final Context context;
    public final boolean shouldPreCacheVideo;
    public final AdResponse response;
    public VastManagerListener listener;
    public volatile boolean startDownload;

    public VastManager(Context context, boolean shouldPreCacheVideo, AdResponse response) {
        this.context = context;
        this.shouldPreCacheVideo = shouldPreCacheVideo;
        this.response = response;
    }

    public void prepareVastVideoConfiguration(final String vast, final VastManagerListener listener, final Context context) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VastConfig vastConfig = null;
                try {
                    vastConfig = parse(URLUtil.isNetworkUrl(vast) ? fetch(vast) : vast);
                    String mediaUrl = getVastNetworkMediaUrl(vastConfig);
                    if (shouldPreCacheVideo && !TextUtils.isEmpty(mediaUrl)
                            && !updateDiskMediaFileUrl(vastConfig, context)) {
                        startDownload = true;
                        HandlerUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVastVideoDownloadStart();
                            }
                        });
                        if (download(mediaUrl, context)) {
                            updateDiskMediaFileUrl(vastConfig, context);
                        }
                    }
                } catch (Throwable t) {
                    LogUtil.v(TAG, "prepare failed: " + t);
                }
                final VastConfig prepared = vastConfig;
                HandlerUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVastVideoConfigurationPrepared(prepared, getVastNetworkMediaUrl(prepared));
                    }
                });
            }
        }).start();
    }

    public boolean isStartDownload() {
        return startDownload;
    }

    public static String getVastNetworkMediaUrl(VastConfig vastConfig) {
        return vastConfig == null ? null : vastConfig.networkMediaFileUrl;
    }

    /** Sets the config's disk media file when the media file is in the disk cache. */
    public static boolean updateDiskMediaFileUrl(VastConfig vastConfig, Context context) {
        try {
            if (!DiskCacheHelper.initCache(context)) {
                return false;
            }
            File file = DiskCacheHelper.cache.get(CommonUtils.digestString(vastConfig.networkMediaFileUrl), 0);
            if (file == null) {
                return false;
            }
            vastConfig.diskMediaFileUrl = file.getAbsolutePath();
            return true;
        } catch (Throwable t) {
            LogUtil.v(TAG, "disk cache unavailable: " + t);
            return false;
        }
    }

    public static boolean download(String mediaUrl, Context context) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.v(TAG, "media download failed: " + connection.getResponseCode() + " " + mediaUrl);
                return false;
            }
            InputStream in = new BufferedInputStream(connection.getInputStream());
            try {
                return DiskCacheHelper.initCache(context) && DiskCacheHelper.writeToCache(mediaUrl, in);
            } finally {
                CommonUtils.closeQuietly(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static String fetch(String vastUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(vastUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            return CommonUtils.streamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** The first media file, the close trackers (close, closeLinear) and the error trackers. */
    public static VastConfig parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        VastConfig vastConfig = new VastConfig();
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("MediaFile".equals(name)) {
                String url = parser.nextText().trim();
                if (vastConfig.networkMediaFileUrl == null && !url.isEmpty()) {
                    vastConfig.networkMediaFileUrl = url;
                }
            } else if ("Tracking".equals(name)) {
                String event = parser.getAttributeValue(null, "event");
                String url = parser.nextText().trim();
                if (("close".equals(event) || "closeLinear".equals(event)) && !url.isEmpty()) {
                    vastConfig.closeTrackers.add(new VastTracker(url));
                }
            } else if ("Error".equals(name)) {
                String url = parser.nextText().trim();
                if (!url.isEmpty()) {
                    vastConfig.errorTrackers.add(new VastTracker(url));
                }
            }
        }
        return vastConfig;
    }
}
