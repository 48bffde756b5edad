package com.brivetra.boxspace.app_utils;

import android.content.Context;

import com.facebook.crypto.keychain.KeyChain;

/**
 * Hands out the app's key and IV, the assets files/skey.txt and files/iv.txt that
 * UtilsFun.getsKey and getiVKey load into UtilsFun.sKey and UtilsFun.iV (loaded here when no
 * screen has loaded them yet). Every install has the same keys, so files restored from the
 * cloud onto a new install still decrypt.
 */
public class SharedPrefsBackedKeyChain implements KeyChain {
    private final Context context;

    public SharedPrefsBackedKeyChain(Context context) {
        this.context = context;
    }

    @Override
    public byte[] getCipherKey() {
        if (UtilsFun.sKey == null) {
            UtilsFun.getsKey(context);
        }
        return UtilsFun.sKey;
    }

    @Override
    public byte[] getNewIV() {
        if (UtilsFun.iV == null) {
            UtilsFun.getiVKey(context);
        }
        return UtilsFun.iV;
    }
}
