/*
 * Reads the current display's width in pixels from the context's resources.
 */
package com.brivetra.xtreampic.util;

import android.content.Context;

public class CommonUtils {

    /** Screen width in pixels. */
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
