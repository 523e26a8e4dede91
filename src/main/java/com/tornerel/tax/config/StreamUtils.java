/*
 * Reads a whole InputStream into one string using the given charset. It drops line terminators,
 * and if reading fails it logs the error and returns null.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StreamUtils {
    public static final String logTag = Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-62, 82});

    public static String readStream(InputStream inputStream, Charset charset) {
        InputStreamReader reader = null;
        try {
            // A null charset makes this constructor throw NullPointerException, which the catch
            // turns into a null result.
            reader = new InputStreamReader(inputStream, charset);
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are appended without separators, so "a\nb" becomes "ab".
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception | Error e) {
            LogUtil.e(logTag, e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the caller's input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
