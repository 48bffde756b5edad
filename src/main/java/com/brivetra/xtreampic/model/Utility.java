/*
 * Static helpers that convert bitmaps to and from Base64 PNG text and format raw media duration
 * and size strings for display.
 */
package com.brivetra.xtreampic.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utility {

    public static Bitmap StringToBitMap(String image) {
        try {
            // An invalid Base64 string makes decode throw, which the catch turns into null; bytes
            // that are not an image make decodeByteArray return null.
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static String getCalculatedDuration(String videoDuration) {
        try {
            if (videoDuration.length() > 0){
                long videoDurationInLongFormat = Long.parseLong(videoDuration);
                // Milliseconds are split into hours, minutes and seconds, for example "3723000"
                // gives 1, 2 and 3, printed as "01:02:03". Hours wrap at 24. An empty string is
                // returned unchanged, and a non-numeric or null input ends in the catch and yields
                // "".
                videoDuration = String.format("%02d:%02d:%02d",
                        ((videoDurationInLongFormat / (1000 * 60 * 60)) % 24),
                        ((videoDurationInLongFormat / (1000 * 60)) % 60),
                        ((videoDurationInLongFormat / 1000) % 60));
            }
            return videoDuration;
        } catch (Exception e) {
            return "";
        }
    }

    public static String[] getCalculatedSize(String videoSize) {
        // Non-numeric input throws NumberFormatException to the caller, since there is no catch
        // here.
        long videoSizeInLongFormat = Long.parseLong(videoSize);
        // The checks use strict greater-than and whole-number division. For example, 5242880 gives
        // {"5","Mb"}, 1048576 gives {"1024","Kb"} and 1024 gives {"1024","B"}.
        if (videoSizeInLongFormat > (1024*1024)){
            return new String[]{String.valueOf(videoSizeInLongFormat / (1024*1024)), "Mb"};
        }else if(videoSizeInLongFormat > 1024){
            return new String[]{String.valueOf(videoSizeInLongFormat / (1024)), "Kb"};
        }
        return new String[]{String.valueOf(videoSizeInLongFormat), "B"};
    }
}
