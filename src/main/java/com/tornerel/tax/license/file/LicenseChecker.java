/*
 * Runs two checks over text files whose paths are stored as encrypted strings, and both return
 * false on any read or parse failure. hasValidEntry() parses every row after a header into hex
 * fields, takes the code of the first row with zero expiry, and looks for another row with that
 * code and a non-zero expiry. hasPositiveLicense() finds the first line beginning with a prefix
 * and tests whether the number after it is positive.
 */
package com.tornerel.tax.license.file;

import com.tornerel.tax.Decryptor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class LicenseChecker {

    /**
     * Compared case-insensitively against the start of each line in hasPositiveLicense().
     */
    public static String prefix;

    static {
        byte[] encrypted = new byte[]{};
        byte[] key = new byte[]{-53, 62};
        prefix = Decryptor.StringDecryptor.decrypt(encrypted, key);
    }

    // True when an entry with a non-zero expiry shares the code of the first entry whose expiry is zero.
    public static boolean hasValidEntry() {
        boolean found = false;
        BufferedReader reader = null;
        try {
            byte[] encrypted = new byte[]{};
            byte[] key = new byte[]{-39, -73};
            String path = Decryptor.StringDecryptor.decrypt(encrypted, key);
            // A missing or unreadable file throws here, and the catch below turns that into a
            // false result.
            FileInputStream stream = new FileInputStream(path);
            InputStreamReader streamReader = new InputStreamReader(stream);
            reader = new BufferedReader(streamReader, 1000);

            // skip the first line
            reader.readLine();
            ArrayList<LicenseEntry> entries = new ArrayList<>();
            // String.split treats the separator as a regular expression. A row with fewer than 15
            // columns or a non-hex field throws, which stops parsing and makes the whole check
            // return false.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                encrypted = new byte[]{};
                key = new byte[]{101, 33};
                String separator = Decryptor.StringDecryptor.decrypt(encrypted, key);
                entries.add(LicenseEntry.parse(line.split(separator)));
            }
            reader.close();

            // Only the first zero-expiry entry is used. For example, entries (expiry 0, code
            // 0x3E8) and (expiry 0x1F, code 0x3E8) give true, while a file with no zero-expiry
            // entry leaves code at -1 and gives false.
            int code = -1;
            Iterator<LicenseEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                LicenseEntry entry = iterator.next();
                if (entry.expiry == 0L) {
                    code = entry.code;
                    break;
                }
            }

            if (code != -1) {
                for (LicenseEntry entry : entries) {
                    if (entry.expiry != 0L && entry.code == code) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing again after the earlier close is harmless, and the empty catch also covers
            // the case where the reader was never opened.
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        return found;
    }

    // True when the first line starting with the prefix carries a positive number after it.
    public static boolean hasPositiveLicense() {
        BufferedReader reader = null;
        try {
            byte[] encrypted = new byte[]{};
            byte[] key = new byte[]{59, -27};
            String path = Decryptor.StringDecryptor.decrypt(encrypted, key);
            FileInputStream stream = new FileInputStream(path);
            InputStreamReader streamReader = new InputStreamReader(stream);
            reader = new BufferedReader(streamReader, 1000);

            String line;
            do {
                line = reader.readLine();
                if (line == null) {
                    return false;
                }
            } while (line.length() <= prefix.length() || !line.substring(0, prefix.length()).equalsIgnoreCase(prefix));

            // The +1 skips one character after the prefix, and trim() removes surrounding spaces.
            String value = line.substring(prefix.length() + 1);
            // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so a rest of "
            // 0x10" decodes to 16 and gives true. A non-numeric rest throws and gives false.
            return Integer.decode(value.trim()) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    public static class LicenseEntry {
        public long expiry;
        public int code;

        public LicenseEntry(String first, String expiryHex, String codeHex) {
            // The first field is parsed only as a check: text that is not hex throws
            // NumberFormatException and rejects the row.
            Integer.parseInt(first, 16);
            this.expiry = Long.parseLong(expiryHex, 16);
            this.code = Integer.parseInt(codeHex, 16);
        }

        /**
         * Column 0 is never read, and the reads up to index 14 require at least 15 columns per
         * row.
         */
        public static LicenseEntry parse(String[] columns) {
            // Only the first three columns are used; the rest are read but ignored.
            String column1 = columns[1];
            String column2 = columns[2];
            String column3 = columns[3];
            String column4 = columns[4];
            String column5 = columns[5];
            String column6 = columns[6];
            String column7 = columns[7];
            String column8 = columns[8];
            String column9 = columns[9];
            String column10 = columns[10];
            String column11 = columns[11];
            String column12 = columns[12];
            String column13 = columns[13];
            String column14 = columns[14];
            return new LicenseEntry(column1, column2, column3);
        }
    }
}
