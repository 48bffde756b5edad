// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Names what is encrypted; the name is bound to the ciphertext, so it must match on decryption.
 */
public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_8);
    }
}
