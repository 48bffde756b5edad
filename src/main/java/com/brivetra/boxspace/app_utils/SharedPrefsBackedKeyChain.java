package com.brivetra.boxspace.app_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/**
 * Keeps the cipher key in its own SharedPreferences file: it is made on first use and then reused,
 * so hidden files still decrypt after the app restarts. Each encryption gets a fresh random IV.
 */
public class SharedPrefsBackedKeyChain implements KeyChain {
    private static final String PREFS_NAME = "crypto_keychain";
    private static final String KEY_CIPHER = "cipher_key";
    private static final int CIPHER_KEY_LENGTH = 32;
    private static final int IV_LENGTH = 12;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();
    private byte[] cipherKey;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            synchronized (SharedPrefsBackedKeyChain.class) {
                String stored = prefs.getString(KEY_CIPHER, null);
                if (stored != null) {
                    cipherKey = Base64.decode(stored, Base64.NO_WRAP);
                } else {
                    cipherKey = newBytes(CIPHER_KEY_LENGTH);
                    prefs.edit().putString(KEY_CIPHER, Base64.encodeToString(cipherKey, Base64.NO_WRAP)).commit();
                }
            }
        }
        return cipherKey;
    }

    @Override
    public byte[] getNewIV() {
        return newBytes(IV_LENGTH);
    }

    private byte[] newBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }
}
