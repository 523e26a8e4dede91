package com.tornerel.tax.b.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device.DeviceIdentifier;
import com.tornerel.tax.report.ReportManager;
import com.tornerel.tax.task.TaskExecutor;
import com.tornerel.tax.task.db.TaskDao;
import com.tornerel.tax.task.db.TaskDbHelper;
import com.tornerel.tax.task.db.TaskTable;
import com.tornerel.tax.tracking2.EventTracker;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.device2.DeviceInfo;
import com.tornerel.tax.analytics.util.context.ContextHolder;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.config.AdConfigLoader;
import com.tornerel.tax.config.CrashReporter;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.config.PrefsHelper;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfig {
    public static final String tagName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 239, (byte) 40});
    public static JSONObject configJson;
    /** Query parameters added to the config request. */
    public static Map<String, String> requestQueries = new HashMap<>();

    // Decrypted at class load; the results are not kept.
    static {
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 234, (byte) 252});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
    }

    public static long getDelayMillis() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 201, (byte) 123}), 3000);
    }

    public static boolean isEnabled() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Boolean.TRUE);
    }

    public static boolean isTestMode() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Boolean.FALSE);
    }

    public static float getRatio() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 167, (byte) 115}), 0.5f);
    }

    public static float getScale() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), 1.0f);
    }

    public static int getPoolSize() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), 1);
    }

    public static long getWaitMillis() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 131, (byte) 71}), (long) 30 * 1000);
    }

    public static long getMaxAgeMillis() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}),70 * 1000);
    }

    public static int getRetryCount() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), 2);
    }

    public static long getReadTimeout() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x00, (byte) 0x30}), 30000);
    }

    public static long getConnectTimeout() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), TimeUnit.SECONDS.toMillis(3));
    }

    public static long getRetryDelay() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 180, (byte) 2}), TimeUnit.SECONDS.toMillis(1));
    }

    public static long getConfigRefreshInterval() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), TimeUnit.SECONDS.toMillis(30 * 60));
    }

    public static int getRequestTimeout() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), 10000);
    }

    public static long getUpdateInterval() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x02, (byte) 0x6E}), TimeUnit.SECONDS.toMillis(300));
    }

    public static JSONArray getBlockedList() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), new JSONArray());
    }

    public static final String defaultTrackingUrl = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 154, (byte) 11});

    public static String getTrackingUrl() {
        String value = getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x2C, (byte) 0x31}), defaultTrackingUrl);
        return !TextUtils.isEmpty(value) ? value : defaultTrackingUrl;
    }

    public static final String defaultName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});

    public static final String defaultUrl = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 215, (byte) 6});

    public static String getConfigUrl() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 152, (byte) 161}));
    }

    public static String getConfigName() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 162, (byte) 92}), defaultName);
    }

    public static final String configFileName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 152, (byte) 167});
    public static final String configDirName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 93, (byte) 106});

    public static String getStringConfig() {
        return getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 210, (byte) 246}), "");
    }

    public static void reportInstalledApps(Context context) {
        try {
            JSONArray packagesArray = getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x41, (byte) 0x1C}), new JSONArray());

            if (packagesArray != null && packagesArray.length() > 0) {
                StringBuilder packages = new StringBuilder();
                for (int i = 0; i < packagesArray.length(); i++) {
                    packages.append(packagesArray.getString(i)).append(Decryptor.StringDecryptor.decrypt(new byte[] {(byte) 0x07}, new byte[] {(byte) 0x3C, (byte) 0x0A}));
                }

                boolean needToCheck = false;
                String currentPackages = packages.toString();
                if (!TextUtils.isEmpty(currentPackages)) {
                    String packageKey = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0xB2, (byte) 0x60});
                    String lastPackages = PrefsHelper.getInstance().getString(context, packageKey);

                    if (!currentPackages.equals(lastPackages)) {
                        needToCheck = true;
                        PrefsHelper.getInstance().putString(context, Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x7A, (byte) 0x39}), currentPackages);
                    }
                }

                long currentTime = System.currentTimeMillis();
                long lastCheckTime = PrefsHelper.getInstance().getLong(context,Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0xB8, (byte) 71}));
                boolean canCheck = (currentTime - lastCheckTime) > (24 * 60 * 60 * 1000);

                if (needToCheck || canCheck) {
                    StringBuilder installedPackages = new StringBuilder();
                    for (int i = 0; i < packagesArray.length(); i++) {
                        String pkg = packagesArray.getString(i);
                        if (DeviceInfo.isPackageInstalled(context, pkg)) {
                            installedPackages.append(pkg).append(Decryptor.StringDecryptor.decrypt(new byte[] {(byte) 69}, new byte[] {(byte) 0x7E, (byte) 0x78}));
                        }
                    }

                    PrefsHelper.getInstance().putLong(context, Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x83, (byte) 0x99}), System.currentTimeMillis());

                    if (!TextUtils.isEmpty(installedPackages.toString())) {
                        PrefsHelper.getInstance().putString(context,Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x0D, (byte) 0xFE}),installedPackages.toString());
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getConfigFilePath() {
        Context context = TorneRelAds.getContext();
        if (context == null) {
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
            return null;
        }
        File filesDir = context.getFilesDir();
        File configDir = new File(filesDir, configDirName);
        configDir.mkdirs();
        File configFile = new File(configDir, configFileName);
        return configFile.getAbsolutePath();
    }

    public static final String configKey = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 163, (byte) 0x07});

    public static boolean isConfigExpired(Context context) {
        try {
            long lastUpdateTime = PrefsHelper.getInstance().getLong(context,Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x36, (byte) 0x24}));

            long updateInterval = getUpdateInterval();
            if (updateInterval <= TimeUnit.SECONDS.toMillis(300)) {
                updateInterval = TimeUnit.SECONDS.toMillis(300);
            }
            boolean isExpired = System.currentTimeMillis() - lastUpdateTime > updateInterval;
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0xF8, (byte) 0x2B}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 40, (byte) 196}) + isExpired);
            return isExpired;
        } catch (Exception e) {
            return false;
        }
    }

    public static void loadConfig(boolean force) {
        if (configJson == null || force) {
            Context context = TorneRelAds.getContext();
            if (context == null) {
                LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
                configJson = null;
                return;
            }

            String filePath = getConfigFilePath();
            if (TextUtils.isEmpty(filePath)) {
                LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0xD3, (byte) 0x4B}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
                configJson = null;
                return;
            }

            String encryptedContent = CommonUtils.readFileToString(filePath);
            String decryptedContent = null;
            JSONObject jsonObject = null;

            try {
                if (!TextUtils.isEmpty(encryptedContent)) {
                    decryptedContent = AdSessionUtil.decrypt(configKey, encryptedContent);

                    jsonObject = new JSONObject(decryptedContent);
                }
            } catch (Exception e) {
                LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + e);
            }
            configJson = jsonObject;
        }
    }

    // The key is split into a path through nested objects; the type of the default picks the getter.
    public static <T> T getValue(String key, T defaultValue) {
        loadConfig(false);

        JSONObject json = configJson;
        Object result = null;

        if (TextUtils.isEmpty(key) || json == null) {
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + LogUtil.getCallClassAndMethod());
        } else {
            String[] keys = key.split(Decryptor.StringDecryptor.decrypt(new byte[] {(byte) 0xE1, (byte) 0x26}, new byte[] {(byte) 0xBD, (byte) 0x08}));
            if (keys != null && keys.length > 0) {
                try {
                    for (int i = 0; i < keys.length; i++) {
                        if (json.has(keys[i])) {
                            if (i == keys.length - 1) {
                                if (defaultValue instanceof Boolean) {
                                    result = json.optBoolean(keys[i]);
                                } else if (defaultValue instanceof Long) {
                                    result = json.optLong(keys[i]);
                                } else if (defaultValue instanceof Float) {
                                    Double d = json.optDouble(keys[i]);
                                    result = d == null ? null : d.floatValue();
                                } else if (defaultValue instanceof Integer) {
                                    result = json.optInt(keys[i]);
                                } else if (defaultValue instanceof String) {
                                    result = json.optString(keys[i]);
                                } else if (defaultValue instanceof Boolean) {
                                    result = json.optBoolean(keys[i]);
                                } else {
                                    result = json.opt(keys[i]);
                                }
                            } else {
                                json = json.getJSONObject(keys[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 241, (byte) 52}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + e);
                }
            }
        }
        return result != null ? (T) result : defaultValue;
    }

    public static void initialize(Context context, EventTracker eventTracker) {
        eventTracker.reportUrl = getValue(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 180, (byte) 0x10}), defaultUrl);

        eventTracker.appId = TorneRelAdsCore.getInstance().getAppId();
        eventTracker.deviceId=com.tornerel.tax.config.DeviceIdManager.getDeviceId(TorneRelAds.getContext());
        eventTracker.statusCode=113;
        eventTracker.aesKey = AdConfigLoader.getConfigValue(AdConfigLoader.appContext, AdConfigLoader.aesKeyName);
        eventTracker.aesIv =  AdConfigLoader.getConfigValue(AdConfigLoader.appContext, AdConfigLoader.aesIvName);

        synchronized (eventTracker) {
            if (!eventTracker.initialized) {
                if (context == null) {
                    Log.e(EventTracker.TAG, Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 55, (byte) 127}));
                } else {
                    Log.d(EventTracker.TAG,Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 150, (byte) 50}));
                    eventTracker.appContext = context.getApplicationContext();
                    ContextHolder.init(eventTracker.appContext);

                    eventTracker.configInfo = new DeviceIdentifier();

                    eventTracker.sender = new TaskExecutor();

                    // Open the task database and count the rows already stored
                    TaskDao taskDao = eventTracker.sender.dao;
                    taskDao.dbHelper = new TaskDbHelper(eventTracker.appContext, TaskDbHelper.getDbName());
                    taskDao.tableName = TaskTable.getTableName();
                    SQLiteDatabase readableDatabase = taskDao.dbHelper.getReadableDatabase();
                    Cursor cursor = null;
                    int count;
                    try {
                        cursor = readableDatabase.query(taskDao.tableName, null, null, null, null, null, null);
                        count = cursor.getCount();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        count = 0;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    eventTracker.sender.counter = new AtomicInteger(count);

                    eventTracker.eventManager = new ReportManager(eventTracker, eventTracker.sender);
                    ReportManager reportManager = eventTracker.eventManager;
                    Context appContext = eventTracker.appContext;
                    synchronized (reportManager) {
                        if (reportManager.reporting) {
                            Log.d(ReportManager.tag, Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 84, (byte) 163}));
                        } else {
                            Log.d(ReportManager.tag, Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 241, (byte) 43}));
                            reportManager.reporting = true;
                            reportManager.context = appContext.getApplicationContext();
                            reportManager.handler.sendEmptyMessage(1);
                        }
                    }

                    eventTracker.initialized = true;
                }
            }
        }

        com.tornerel.tax.tracking.EventTracker defaultEventTracker = new com.tornerel.tax.tracking.EventTracker();
        if (!defaultEventTracker.isBlocked(com.tornerel.tax.tracking.EventTracker.EVENT_DEFAULT)) {
            JSONObject sessionObj = new JSONObject();
            try {
                sessionObj.put(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x19, (byte) 0x9f}), com.tornerel.tax.tracking.EventTracker.EVENT_DEFAULT);
                sessionObj.put(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {(byte) 0x37, (byte) 0x24}), System.currentTimeMillis());
                TorneRelAdsCore.getInstance().getDataFlyer().report(sessionObj);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        String tagName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});
        JSONArray blockedList = AdsConfig.getBlockedList();
        boolean isBlocked = false;
        for (int i = 0; i < blockedList.length(); i++) {
            try {
                if (tagName.equalsIgnoreCase(blockedList.getString(i))) {
                    isBlocked = true;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        if (!isBlocked) {
            if (CrashReporter.instance == null) {
                synchronized (CrashReporter.class) {
                    if (CrashReporter.instance == null) {
                        CrashReporter.instance = new CrashReporter();
                    }
                }
            }
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.instance);
        }
    }
}
