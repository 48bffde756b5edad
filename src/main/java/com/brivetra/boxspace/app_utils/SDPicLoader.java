package com.brivetra.boxspace.app_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows a plaintext image file from storage, decoded no larger than the screen needs; the default
 * drawable when it cannot be read.
 */
public class SDPicLoader {

    private int defaultRes;

    public SDPicLoader(Context context, int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public Bitmap load(String filePath, ScaleImageView imageView, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        // Halve until the longer side fits the screen, e.g. 4000 px on a 1920 px screen -> 1/4.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
