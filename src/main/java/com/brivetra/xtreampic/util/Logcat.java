/*
 * Passes error-level messages on to android.util.Log under the given tag.
 */
package com.brivetra.xtreampic.util;

import android.util.Log;

public class Logcat {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
