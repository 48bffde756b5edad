/*
 * Turns the photo selector screen into a video selector by overriding its hooks: the title, the
 * result extra key, the album adapter and the three loads. Each load queries a new
 * VideoSelectorDomain and reports to listeners held by the parent class.
 */
package com.brivetra.xtreampic.ui;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.domain.VideoSelectorDomain;
import com.brivetra.xtreampic.model.AlbumModel;

import java.util.ArrayList;

/**
 * The photo selector screen over videos; returns the picked models as the "videos" extra.
 * OnLocalReccentListener and OnLocalAlbumListener are inherited from PhotoSelectorActivity.
 */
public class VideoSelectorActivity extends PhotoSelectorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.select_videos;
    }

    @Override
    protected String getResultKey() {
        return "videos";
    }

    @Override
    protected MBaseAdapter<AlbumModel> newAlbumAdapter(ArrayList<AlbumModel> data, int width) {
        // The album grid uses the video album adapter, sized by the width the parent passes in.
        AlbumAdapterForVideo adapter = new AlbumAdapterForVideo(this, data);
        adapter.setItemWidth(width);
        return adapter;
    }

    @Override
    protected void loadRecent() {
        // Each load makes a new domain object, so no query state carries over between calls.
        new VideoSelectorDomain(this).getReccentVideos(reccentListener);
    }

    @Override
    protected void loadAlbums() {
        new VideoSelectorDomain(this).updateAlbumVideos(albumListener);
    }

    @Override
    protected void loadAlbum(String name) {
        // One album's videos go to the same listener as the recent list, so they fill the same
        // grid; this activity is passed in as the third argument.
        new VideoSelectorDomain(this).getAlbumVideos(name, reccentListener, this);
    }
}
