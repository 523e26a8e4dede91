package com.tornerel.tax.tracking2;

import android.content.Context;
import android.util.Log;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device.ConfigInfo;
import com.tornerel.tax.report.ReportManager;
import com.tornerel.tax.task.InsertTask;
import com.tornerel.tax.task.TaskExecutor;

import org.json.JSONObject;

/**
 * The SDK's event sender (its "data flyer"). {@code TorneRelAdsCore} creates it; once
 * {@code AdsConfig.initialize} has given it the task database ({@link #sender}) and the
 * {@link ReportManager} that uploads it, each event is queued as a row through {@link InsertTask}.
 */
public class EventTracker {
    public static final String TAG = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    public Context appContext;
    public boolean initialized;
    /** Where {@link ReportManager} posts the batches. */
    public String reportUrl;
    public String appId;
    public String deviceId;
    public int statusCode;
    /** The AES key and IV of the upload, as {@code AdSessionUtil.decodeKey} reads them. */
    public String aesKey;
    public String aesIv;
    public ConfigInfo configInfo;
    public TaskExecutor sender;
    public ReportManager eventManager;

    public EventTracker(Context context) {
        this.appContext = context;
    }

    /** Queues the event for upload; before {@code AdsConfig.initialize} there is no queue yet. */
    public void report(JSONObject event) {
        TaskExecutor executor = sender;
        if (executor == null) {
            Log.d(TAG, Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + event);
            return;
        }
        executor.executor.execute(new InsertTask(executor, event.toString()));
    }

    public void send(JSONObject event) {
        report(event);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public String getAppId() {
        return appId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
