// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto.keychain;

public interface KeyChain {
    /** The AES key (16, 24 or 32 bytes); the same on every call so old data stays readable. */
    byte[] getCipherKey();

    /** The IV for an encryption (12 bytes for GCM). */
    byte[] getNewIV();
}
