/*
 * Inflates layout_album_item into itself and looks up its three child views once in the
 * constructor. update then binds an AlbumModel to them each time the cell is reused.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.AlbumModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Album cell of the photo selector: cover image, name and count. The open album is highlighted.
 */
public class AlbumItem extends LinearLayout {
    private ImageView ivAlbum;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public void update(AlbumModel album) {
        // The cover path gets a "file:" prefix for Glide; the default image shows while loading
        // and when the file can't be read.
        Glide.with(getContext()).load("file:" + album.getRecent())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image))
                .into(ivAlbum);
        tvName.setText(album.getName());
        // Joining with "" makes a String, so setText doesn't take the int count as a resource id.
        tvCount.setText("" + album.getCount());
        // 0 clears the background, so a reused cell that was highlighted loses the colour.
        setBackgroundResource(album.isCheck() ? R.color.blue_menu : 0);
    }
}
