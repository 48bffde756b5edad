/*
 * Plain holder for one selectable media file, filled through setters and read back by the selector
 * screens. Identity rests on originalPath alone: equals and hashCode ignore the checked flag,
 * thumbnail, duration, size and memory type. List calls such as contains and remove therefore
 * match a freshly loaded copy of the same file.
 */
package com.brivetra.xtreampic.model;

import java.io.Serializable;

/**
 * One picked media file. Passed back to the caller as a Serializable list, so everything here
 * stays plain.
 */
public class PhotoModel implements Serializable {

    private String originalPath;
    private boolean isChecked;
    private String thumbnail;
    private String duration;
    private int size;
    private String memoryType;

    public PhotoModel() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** Base64 PNG, see Utility.BitMapToString. */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    // Same file, same photo: a selection survives switching albums.
    @Override
    public boolean equals(Object o) {
        // An instance of any subclass also passes this check and is compared by path only.
        if (!(o instanceof PhotoModel)) {
            return false;
        }
        String other = ((PhotoModel) o).originalPath;
        // Two models with null paths count as equal, and hashCode gives a null path 0 to agree
        // with that.
        return originalPath == null ? other == null : originalPath.equals(other);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
