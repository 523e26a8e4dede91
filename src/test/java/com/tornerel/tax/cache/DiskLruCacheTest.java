package com.tornerel.tax.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DiskLruCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp() {
        // the journal is written and read in Encodings' charset, whose name is hidden
        LineReaderTest.assumeJournalCharset();
        dir = new File(folder.getRoot(), "cache");
    }

    private static DiskLruCache.Editor write(DiskLruCache cache, String key, String value) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes(StandardCharsets.UTF_8));
        out.close();
        return editor;
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        File file = cache.get(key, 0);
        return file == null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesReadsBackAbortsAndReadsTheJournalAgain() throws IOException {
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 100);
        DiskLruCache.completeEdit(cache, write(cache, "video", "frames"), true);
        write(cache, "broken", "half").abort();
        assertEquals("frames", read(cache, "video"));
        assertNull(read(cache, "broken"));
        assertFalse(new File(dir, "broken.0").exists());
        assertFalse(new File(dir, "broken.0.tmp").exists());
        // an edit still open when the cache closes is aborted too
        write(cache, "open", "never committed");
        cache.close();

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 100);
        assertEquals("frames", read(reopened, "video"));
        assertNull(read(reopened, "broken"));
        assertNull(read(reopened, "open"));
        assertEquals(6, reopened.size());
        reopened.close();
    }

    @Test
    public void trimsTheLeastRecentlyUsedEntriesToTheSizeLimit() throws IOException {
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 10);
        DiskLruCache.completeEdit(cache, write(cache, "a", "aaaa"), true);
        DiskLruCache.completeEdit(cache, write(cache, "b", "bbbb"), true);
        assertNotNull(read(cache, "a"));
        DiskLruCache.completeEdit(cache, write(cache, "c", "cccc"), true);
        assertNull(read(cache, "b"));
        assertEquals(8, cache.size());
        cache.close();

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 10);
        assertEquals("aaaa", read(reopened, "a"));
        assertNull(read(reopened, "b"));
        assertEquals("cccc", read(reopened, "c"));
        assertEquals(8, reopened.size());
        reopened.close();
    }
}
