package com.brivetra.boxspace.app_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

/**
 * Thumbnail of a local media file: a frame for a video, the embedded cover art for audio, or the
 * default drawable when there is none.
 */
public class LocPictureLoader {

    private int defaultRes;
    private boolean isVideo;

    public LocPictureLoader(Context context, int defaultRes, boolean isVideo) {
        this.defaultRes = defaultRes;
        this.isVideo = isVideo;
    }

    /** Sets the thumbnail (or the default) into the view; returns it, or null for the default. */
    public Bitmap load(String filePath, ImageView imageView) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            if (isVideo) {
                bitmap = retriever.getFrameAtTime();
            } else {
                byte[] art = retriever.getEmbeddedPicture();
                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
            }
        } catch (Exception e) {
            AppLogs.e("LocPictureLoader", "load: " + e.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        if (bitmap == null) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
