package com.brivetra.boxspace.app_utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that sizes itself to its picture's aspect ratio, as large as the space given allows,
 * so FIT_XY fills it without stretching.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // e.g. a 4000x3000 photo in a 1080x1920 page measures 1080x810
        int scaledHeight = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        if (height > 0 && scaledHeight > height) {
            width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
            scaledHeight = height;
        }
        setMeasuredDimension(width, scaledHeight);
    }
}
