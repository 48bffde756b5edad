package com.brivetra.xtreampic.model;

/**
 * A media bucket: its name, how many files it holds and the path of the one shown as its cover.
 */
public class AlbumModel {

    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
