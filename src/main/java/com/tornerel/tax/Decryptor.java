package com.tornerel.tax;

/**
 * Stand-in for the SDK's hidden-string helper. The SDK keeps its own strings encoded; this
 * stand-in decodes nothing and returns the empty string for every (data, key) pair, so the
 * strings stay hidden.
 */
public final class Decryptor {

    private Decryptor() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return "";
    }

    public static String decode(byte[] data, byte[] key) {
        return decrypt(data, key);
    }

    public static String derive(byte[] data, byte[] key) {
        return decrypt(data, key);
    }

    public static final class StringDecryptor {
        private StringDecryptor() {
        }

        public static String decrypt(byte[] data, byte[] key) {
            return Decryptor.decrypt(data, key);
        }
    }

    public static final class Codec {
        private Codec() {
        }

        public static String decrypt(byte[] data, byte[] key) {
            return Decryptor.decrypt(data, key);
        }
    }
}
