package com.tornerel.tax.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.device2.DeviceInfo;
import com.tornerel.tax.config.PrefsHelper;
import com.tornerel.tax.net.HttpPoster;
import com.tornerel.tax.task.TaskExecutor;
import com.tornerel.tax.task.db.TaskDao;
import com.tornerel.tax.tracking2.EventTracker;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.config.UserAgentProvider;
import com.tornerel.tax.core.TorneRelAdsCore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {
    public static String tag = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 83, (byte) 88});
    public EventTracker eventTracker;
    public TaskExecutor store;
    public long retryDelay = 10 * 1000;
    public Handler handler;
    public HandlerThread handlerThread;
    public int batchSize = 20;
    public Context context;
    public long lastReportTime;
    public boolean reporting;

    public ReportManager(EventTracker eventTracker, TaskExecutor store) {
        this.eventTracker = eventTracker;
        this.store = store;

        handlerThread = new HandlerThread(Decryptor.decode(new byte[]{}, new byte[]{}));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 检查网络状态
                        boolean isNetworkAvailable = false;
                        Context appContext = context.getApplicationContext();
                        try {
                            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(
                                    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -102, (byte) -119}));
                            NetworkInfo info = cm.getActiveNetworkInfo();
                            isNetworkAvailable = info != null && info.isConnected();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        if (!isNetworkAvailable) {
                            log(ReportManager.this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            scheduleRetry();
                            return;
                        }

                        String reportUrl = eventTracker.reportUrl;

                        // 检查 reportUrl 是否为空，如果为空则延迟重试
                        if (TextUtils.isEmpty(reportUrl)) {
                            log(ReportManager.this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -101, (byte) 79}));
                            scheduleRetry();
                            return;
                        }

                        // 待发送数量超过一批时，发送结束后立即继续发送
                        if (store.counter.get() > batchSize) {
                            sendReports(reportUrl, false);
                        } else {
                            sendReports(reportUrl, true);
                        }
                        break;
                }
            }
        };
    }

    public static void log(ReportManager reportManager, String msg) {
        Objects.requireNonNull(reportManager);

            Log.d(tag, msg);
    }

    public final void scheduleRetry() {
        handler.sendEmptyMessageDelayed(1, retryDelay);
    }

    public final void sendReports(String url, final boolean retry) {
        // 从数据库读取一批待上报的记录
        List<TaskExecutor.TaskRecord> tasks;
        synchronized (store) {
            TaskDao dao = store.dao;
            Objects.requireNonNull(dao);
            tasks = new ArrayList<>();
            SQLiteDatabase db = dao.dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(dao.tableName, null, null, null, null, null, null, String.valueOf(batchSize));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        TaskExecutor.TaskRecord record = new TaskExecutor.TaskRecord();
                        record.rowId = cursor.getInt(cursor.getColumnIndex(
                                Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 61, (byte) -66})));
                        record.content = cursor.getString(cursor.getColumnIndex(
                                Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -79, (byte) -59})));
                        tasks.add(record);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (tasks.isEmpty()) {
            scheduleRetry();
            return;
        }
        log(this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -82, (byte) 30}) + tasks.size());

        final List<TaskExecutor.TaskRecord> snapshot = tasks;
        List<JSONObject> batch = new ArrayList<>();
        for (TaskExecutor.TaskRecord task : tasks) {
            JSONObject json = null;
            try {
                json = new JSONObject(task.content);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            if (json != null) {
                batch.add(json);
            }
        }

        if (batch.isEmpty()) {
            scheduleRetry();
            return;
        }

        JSONObject payload = buildPayload(context, batch);

        // Gzip compression
        Objects.requireNonNull(eventTracker);
        String payloadJson = payload.toString();
        String charsetName = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -92, (byte) -34});
        byte[] gzipData = null;
        if (payloadJson != null && payloadJson.length() != 0) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(payloadJson.getBytes(charsetName));
                gzipOutputStream.close();
                gzipData = byteArrayOutputStream.toByteArray();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // Encryption
        byte[] encryptedData = null;
        String aesKey = this.eventTracker.aesKey;
        String aesIV = this.eventTracker.aesIv;
        try {
            byte[] keyBytes = AdSessionUtil.decodeKey(aesKey);
            byte[] ivBytes = AdSessionUtil.decodeKey(aesIV);

            Cipher cipher = Cipher.getInstance(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 80, (byte) 59}));

            cipher.getBlockSize();

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -24, (byte) -7}));
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encryptedData = cipher.doFinal(gzipData);

        } catch (Exception | Error e) {
            // 加密失败时 encryptedData 保持为 null，按上报失败处理
        }

        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onComplete(boolean ok) {
                if (ok) {
                    log(ReportManager.this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // 上报成功后删除已发送的记录
                    synchronized (store) {
                        try {
                            Log.d(store.tag, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 12, (byte) -5}) + snapshot.size());
                            int deleted = store.dao.deleteByIds(snapshot);
                            Log.d(store.tag, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -17, (byte) -13}) + deleted);
                            for (int i = 0; i < snapshot.size(); i++) {
                                store.counter.decrementAndGet();
                            }
                            Log.d(store.tag, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 110, (byte) 21}) + store.counter.get());
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    log(ReportManager.this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
                lastReportTime = System.currentTimeMillis();
                log(ReportManager.this, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -121, (byte) -119}) + retry);
                if (retry) {
                    scheduleRetry();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        };

        if (encryptedData == null || encryptedData.length == 0) {
            uploadListener.onComplete(false);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -93, (byte) -90}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -103, (byte) -34}));
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) 36, (byte) 52}));
        headers.put(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{(byte) -128, (byte) -11}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        HttpPoster.post(url, headers, encryptedData, 15, new CallbackAdapter(this, uploadListener));
    }

    public final JSONObject buildPayload(Context context, List<JSONObject> events) {
        JSONObject rootObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (JSONObject obj : events) {
                jsonArray.put(obj);
            }
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), jsonArray);

            // 时区偏移（分钟）
            int timeZoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), timeZoneOffsetMinutes);

            long installTime = DeviceInfo.getInstallTime(context);
            if (installTime > 0) {
                rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), installTime);
            }

            PrefsHelper sp = PrefsHelper.getInstance();
            long sdkInitTime = sp.getLongValue(Decryptor.decode(new byte[]{}, new byte[]{}));
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), sdkInitTime);

            String deviceId = eventTracker.getDeviceId();
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), deviceId);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    eventTracker.getConfigInfo().getAdvertisingId(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    eventTracker.getConfigInfo().getDeviceId(context));

            String language = java.util.Locale.getDefault().getLanguage();
            String country = java.util.Locale.getDefault().getCountry();
            String langType = language + Decryptor.decode(new byte[]{}, new byte[]{}) + country;
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), langType);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), context.getPackageName());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), this.eventTracker.getAppId());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), Build.MODEL);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), Build.DISPLAY);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getNetworkType(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    String.valueOf(AdSessionUtil.getNetworkSubtype(context)));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), this.eventTracker.getStatusCode());


            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getScreenWidth(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getScreenHeight(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getDensity(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    DeviceInfo.getBuildFingerprint());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    DeviceInfo.getDeviceName(context));

            // 布尔值按 1 (是) / 2 (否) 上报
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.checkBuild() ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isAppDebuggable(context) ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    DeviceInfo.getOrientation(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    DeviceInfo.isMusicActive(context) ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isDebuggerConnected() ? 1 : 2);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isAccessibilityEnabled(context) ? 1 : 2);
            }

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isVpnActive(context) ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isProxySet() ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isAdbEnabled(context) ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.getBatteryStatus(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.isPluggedIn(context) ? 1 : 2);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), DeviceInfo.getBatteryLevel(context));


            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getAppVersion(TorneRelAds.getContext()));


            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    AdSessionUtil.getTimezone(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), UserAgentProvider.getUserAgent(context));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    com.tornerel.tax.identifier.IdentifierHelper.isTrackingLimited(TorneRelAds.getContext()) ? Decryptor.decode(new byte[]{}, new byte[]{}) : Decryptor.decode(new byte[]{}, new byte[]{}));

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), Build.HARDWARE);

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), AdSessionUtil.getTotalMemory(context));

            // 隐私设置
            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    TorneRelAdsCore.getInstance().getCcpaDoNotSell());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    TorneRelAdsCore.getInstance().getCoppaIsAgeRestrictedUser());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    TorneRelAdsCore.getInstance().getGdprDataCollection());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}),
                    TorneRelAdsCore.getInstance().getLgpdConsent());

            rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), com.tornerel.tax.identifier.IdentifierHelper.getCountryCode());

            String channel = TorneRelAdsCore.getInstance().getChannel();
            if (!TextUtils.isEmpty(channel)) {
                rootObject.put(Decryptor.decode(new byte[]{}, new byte[]{}), channel);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return rootObject;
    }

    public interface UploadListener {
        void onComplete(boolean ok);
    }


}
