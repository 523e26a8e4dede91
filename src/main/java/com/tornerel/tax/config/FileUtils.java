/*
 * Small file helpers. getFile resolves a name against an optional directory and can create the
 * file through createIfMissing, and writeFile and readFile move text to and from disk. Failures
 * are swallowed and show up only as a null or false result, or not at all in writeFile.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class FileUtils {
    static {
        Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * If dir is non-null but not a directory, file stays null. With autoCreate set,
     * createIfMissing(null) then fails on the null and returns false, so null comes back either
     * way. The method is synchronized on the FileUtils class.
     */
    public static synchronized File getFile(File dir, String fileName, boolean autoCreate) {
        if (fileName == null) {
            return null;
        }

        File file = null;

        if (dir != null && dir.isDirectory()) {
            file = new File(dir, fileName);
        } else if (dir == null) {
            file = new File(fileName);
        }

        if (autoCreate) {
            if (!createIfMissing(file)) {
                return null;
            }
        }

        return file;
    }

    /**
     * Line terminators are dropped, so multi-line content comes back joined into one string. Bytes
     * are decoded with the platform default charset.
     */
    public static String readFile(File file) {
        StringBuilder builder = new StringBuilder();
        FileInputStream input = null;
        BufferedReader reader = null;
        try {
            input = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception | Error e) {
            return null;
        } finally {
            // Each close has its own try because either stream is still null if opening the file
            // failed.
            try { input.close(); } catch (Exception | Error e) { }
            try { reader.close(); } catch (Exception | Error e) { }
        }
    }

    public static boolean createIfMissing(File file) {
        try {
            if (file.exists()) return true;
            // createNewFile returns false if the file already exists by the time it runs.
            return file.createNewFile();
        } catch (Exception | Error e) {
            return false;
        }
    }


    /**
     * content.getBytes uses the platform default charset. If getFile returns null, the
     * FileOutputStream constructor throws, the catch swallows it, and nothing is written.
     */
    public static void writeFile(String content, File dir, String fileName, boolean append) {
        byte[] data = content.getBytes();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getFile(dir, fileName, true), append);
            out.write(data);
            out.flush();
        } catch (Exception | Error e) {

        } finally {
            // out is null when opening failed; the resulting exception is caught here.
            try { out.close(); } catch (Exception | Error e) { }
        }
    }
}
