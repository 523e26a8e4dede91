/*
 * Sets up one shared DiskLruCache in a subdirectory of the app cache directory and streams data
 * into it under a digest of a caller's key. Call initCache first: writeToCache returns false while
 * the static cache is still null. The cache size is a fiftieth of the volume's total space, kept
 * between 30 MiB and 100 MiB.
 */
package com.tornerel.tax.cache;

import android.content.Context;
import android.os.StatFs;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.CommonUtils;
import com.tornerel.tax.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheHelper {
    /**
     * Shared by every caller in the process; stays null until initCache opens the cache.
     */
    public static DiskLruCache cache = null;

    public final static String cacheDirName = Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {});

    /**
     * Once cache is set, later calls skip all setup and return true, so repeated calls are cheap.
     */
    public static boolean initCache(Context context) {
        if (cache == null) {
            File cacheDirFile = null;
            File appCacheDir = context.getCacheDir();
            if (appCacheDir != null) {
                cacheDirFile = new File(appCacheDir.getPath() + File.separator + cacheDirName);
            }

            if (cacheDirFile == null) {
                return false;
            }
            long maxSize;
            try {
                StatFs stats = new StatFs(cacheDirFile.getAbsolutePath());
                // getBlockCount() returns an int, and casting one factor to long makes the product
                // a long, so large volumes do not overflow.
                long totalBytes = stats.getBlockCount() * (long) stats.getBlockSize();
                maxSize = ((totalBytes / 50));
            } catch (IllegalArgumentException e) {
              LogUtil.v(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {106, 111}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-8,113}));
              // If StatFs rejects the path, the size falls back to the 30 MiB floor.
              maxSize = 30 * 1024 * 1024;
            }
            maxSize = Math.max(Math.min(maxSize, 100 * 1024 * 1024 /* max: 100 MiB */),
                    30 * 1024 * 1024 /* min: 30 MiB */);

            try {
                // Opened with app version 1 and one value per entry, so index 0 below is the only
                // value slot.
                cache = DiskLruCache.open(cacheDirFile, 1, 1, maxSize);
            } catch (IOException e) {
                LogUtil.v(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-36,22}) + e);
                return false;
            }
        }
        return true;
    }

    public static boolean writeToCache(String urlKey, InputStream data) {
        if (cache == null) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        try {
            // The entry key is the digest of urlKey, not urlKey itself; a null editor means no
            // edit could be started, and the method returns false.
            editor = cache.edit(CommonUtils.digestString(urlKey));
            if (editor != null) {
                out = new BufferedOutputStream(editor.newOutputStream(0));
                CommonUtils.copyStream(data, out);
                out.flush();
                out.close();
                // flush the journal before committing the edit
                synchronized (cache) {
                    cache.checkNotClosed();
                    cache.trimToSize();
                    cache.journalWriter.flush();
                }
                // an edit with errors is discarded and its entry removed
                if (editor.hasErrors) {
                    DiskLruCache.completeEdit(cache, editor, false);
                    cache.remove(editor.entry.key);
                } else {
                    DiskLruCache.completeEdit(cache, editor, true);
                }
                // hasErrors is read after completeEdit, so the result tells whether the data was
                // kept.
                return !editor.hasErrors;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            LogUtil.v(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-27,88}), Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-55,108}) + e);
            // On any failure the stream is closed and the pending edit is aborted, so the entry is
            // not left half-written; the method then returns false.
            CommonUtils.closeQuietly(out);
            try {
                if (editor != null) {
                    editor.abort();
                }
            }
            catch (IOException ignored) {
            }
        }
        return false;
    }

}
