package com.tornerel.tax.tracking;

import java.io.File;

/**
 * Deletes a cached record's file once its request has been sent again successfully.
 */
public class DeleteRecordTask implements Runnable {

    public final CacheManager cacheManager;
    public final CacheManager.CachedRecord record;

    public DeleteRecordTask(CacheManager cacheManager, CacheManager.CachedRecord record) {
        this.cacheManager = cacheManager;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            new File(cacheManager.cacheDir, record.fileName).delete();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
