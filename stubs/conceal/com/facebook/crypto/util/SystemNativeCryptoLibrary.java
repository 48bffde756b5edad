// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Uses the platform's AES/GCM provider; checks once that it is there.
 */
public class SystemNativeCryptoLibrary implements NativeCryptoLibrary {
    private static volatile boolean loaded;

    @Override
    public void ensureCryptoLoaded() throws CryptoInitializationException {
        if (loaded) {
            return;
        }
        try {
            Cipher.getInstance("AES/GCM/NoPadding");
            loaded = true;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
