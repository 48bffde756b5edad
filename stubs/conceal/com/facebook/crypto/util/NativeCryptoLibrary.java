// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

public interface NativeCryptoLibrary {
    /** Throws when the cipher implementation cannot be used on this system. */
    void ensureCryptoLoaded() throws CryptoInitializationException;
}
