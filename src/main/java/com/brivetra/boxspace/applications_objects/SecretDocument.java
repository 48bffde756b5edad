package com.brivetra.boxspace.applications_objects;

import com.brivetra.boxspace.R;

/**
 * Icons for the hidden documents list.
 */
public class SecretDocument {

    /**
     * The icon for a file's extension (with or without the dot): pictures, videos and sounds get
     * theirs, any other file the document icon.
     */
    public static int getIconResource(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase().replace(".", "");
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return R.drawable.default_image;
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "webm":
                return R.drawable.default_video2;
            case "mp3": case "wav": case "ogg": case "m4a": case "aac": case "amr": case "flac":
                return R.drawable.ic_audio_list;
            default:
                return R.drawable.ic_document;
        }
    }
}
