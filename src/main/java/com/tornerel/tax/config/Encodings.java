/*
 * Holds one Charset that the static initializer resolves once from a string returned by
 * Decryptor.StringDecryptor.decrypt, so other classes can share it without looking it up again.
 * The initializer runs on first use of the class. If Charset.forName rejects the name or the
 * charset is not supported, initialization fails and the class cannot be used.
 */
package com.tornerel.tax.config;

import com.tornerel.tax.Decryptor;

import java.nio.charset.Charset;

/**
 * Shared {@link Charset} constant.
 */
public class Encodings {

  /**
   * Assigned once in the static block below; every reader sees the value resolved there.
   */
  public static final Charset charset;

  static {
    // Only the charset name is kept; the other decrypted values are discarded.
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{1, 53});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-61, 19});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-64, -60});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-71, 7});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-110, 23});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-92, 79});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-14, 109});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-54, 38});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{33, 99});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{50, 67});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-113, 59});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{69, 124});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-106, 23});
    Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    // Everything the calls above return is dropped, so they matter only for whatever effect
    // decrypt itself has.
    charset = Charset.forName(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-85, -17}));
    // The Charset found here is not kept, but the lookup still throws if the name is invalid or
    // unsupported, and that stops the class from initializing.
    Charset.forName(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
  }
}
