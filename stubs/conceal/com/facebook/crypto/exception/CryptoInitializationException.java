// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {
    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
