package com.tornerel.tax.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.DeviceIdInfo;
import com.tornerel.tax.config.FileUtils;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.HttpRequests;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

    public static CacheManager instance;

    public File cacheDir; // 缓存目录
    public Context context;

    public ExecutorService executor; // 写文件线程
    public ScheduledExecutorService retryExecutor; // 重试线程，单例

    // 重试
    public long lastRetryTime;
    public boolean retrying;

    // 缓存目录
    public final String dirName = Decryptor.derive(new byte[]{}, new byte[]{});
    // 文件前缀
    public final String filePrefix = Decryptor.derive(new byte[]{}, new byte[]{});

    public CacheManager(Context context) {
        // 结果不使用
        Decryptor.derive(new byte[]{}, new byte[]{});
        this.context = context;
        cacheDir = new File(buildCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        executor = Executors.newCachedThreadPool();
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    // 返回缓存目录
    public final String buildCacheDir() {
        return context.getFilesDir()
                .getAbsolutePath()
                .concat(File.separator)
                .concat(dirName);
    }

    // 列出所有的缓存记录
    public List<CachedRecord> listCachedRecords() {
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-71, 59}));
            }
        });
        ArrayList<CachedRecord> records = new ArrayList<>();
        for (File file : files) {
            String data = FileUtils.readFile(file);
            if (!TextUtils.isEmpty(data)) {
                CachedRecord record = new CachedRecord();
                record.fileName = file.getName();
                record.content = data;
                records.add(record);
            }
        }
        return records;
    }

    // 将数据写到文件中
    public void saveRecord(final String content) {
        if (TextUtils.isEmpty(content)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = buildFileName(content);
                    LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{92, 80}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-58, -66}) + fileName);
                    FileUtils.writeFile(content, cacheDir, fileName, false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 生成文件名：前缀 + 内容 hashCode + 分隔符 + 时间戳
    private String buildFileName(String content) {
        int hashCode = content.hashCode();
        StringBuilder sb = new StringBuilder(filePrefix);
        sb.append(hashCode)
                .append(Decryptor.Codec.decrypt(new byte[]{-94}, new byte[]{}))
                .append(System.currentTimeMillis());
        return sb.toString();
    }

    // 请求重试
    public void scheduleRetry() {
        if (retrying) return;
        if (System.currentTimeMillis() - lastRetryTime < 15 * 1000L) return; // 15 秒内只重试一次
        if (retryExecutor != null) return; // 已经在重试了
        retryExecutor = Executors.newSingleThreadScheduledExecutor();
        retryExecutor.schedule(new RetryTask(context), 1, TimeUnit.SECONDS); // 1 秒后执行
    }

    public class RetryTask implements Runnable {
        public WeakReference<Context> contextRef;

        public RetryTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            try {
                if (retrying) return;
                lastRetryTime = System.currentTimeMillis();
                if (contextRef == null) return;
                final Context ctx = contextRef.get();
                if (ctx == null) return;

                retrying = true;
                if (!DeviceIdInfo.isNetworkAvailable(ctx)) {
                    LogUtil.iv(Decryptor.derive(new byte[]{}, new byte[]{}), Decryptor.derive(new byte[]{}, new byte[]{}));
                    return;
                }

                List<CachedRecord> records = CacheManager.getInstance(ctx).listCachedRecords();
                if (records.isEmpty()) {
                    LogUtil.iv(Decryptor.derive(new byte[]{}, new byte[]{}), Decryptor.derive(new byte[]{}, new byte[]{}));
                    return;
                }
                for (final CachedRecord record : records) {
                    if (record == null || TextUtils.isEmpty(record.content) || TextUtils.isEmpty(record.fileName)) {
                        continue;
                    }
                    LogUtil.iv(Decryptor.derive(new byte[]{}, new byte[]{}), record.content + Decryptor.derive(new byte[]{}, new byte[]{}) + record.fileName);
                    JSONObject json;
                    try {
                        json = new JSONObject(record.content);
                    } catch (JSONException e) {
                        // 无法解析的记录永远发不出去，删除它
                        CacheManager.getInstance(ctx).executor.execute(new DeleteRecordTask(CacheManager.getInstance(ctx), record));
                        continue;
                    }
                    String requestUrl = json.optString(Decryptor.derive(new byte[]{}, new byte[]{}));
                    String method = json.optString(Decryptor.derive(new byte[]{}, new byte[]{}));
                    json.remove(Decryptor.derive(new byte[]{}, new byte[]{}));
                    json.remove(Decryptor.derive(new byte[]{}, new byte[]{}));

                    if (Decryptor.derive(new byte[]{}, new byte[]{}).equals(method)) {
                        HttpRequests.get(requestUrl, 2, null, new HttpRequests.ResultListener() {
                            @Override
                            public void onResult(int code, String reason, String result) {
                                LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-78, 46}) + code + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-95, 17}) + reason + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-57, 60}) + record.content);
                                // 请求成功
                                if (code >= 200 && code < 400) {
                                    CacheManager.getInstance(ctx).executor.execute(new DeleteRecordTask(CacheManager.getInstance(ctx), record));
                                }
                            }
                        });
                    } else if (Decryptor.derive(new byte[]{}, new byte[]{}).equals(method)) {
                        HttpRequests.post(requestUrl, 2, null, json.toString(), new HttpRequests.ResultListener() {
                            @Override
                            public void onResult(int code, String reason, String result) {
                                LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{92, 115}) + code + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{48, 99}) + reason + Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-61, -6}) + record.content);
                                // 请求成功
                                if (code >= 200 && code < 400) {
                                    CacheManager.getInstance(ctx).executor.execute(new DeleteRecordTask(CacheManager.getInstance(ctx), (record)));
                                }
                            }
                        });
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                // 结束后关闭重试线程
                retryExecutor.shutdown();
                retryExecutor = null;
                retrying = false;
            }
        }
    }

    public static class CachedRecord {

        public String content; // data
        public String fileName;

    }
}
