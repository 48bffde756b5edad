/*
 * Builds one tile of the video album grid from the shared album layout. update loads a mini video
 * thumbnail from the album's recent file path and sets the name and a bare count. It is called
 * again for each bind, so every field is replaced on recycled tiles.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.AlbumModel;

public class AlbumItemForVideo extends LinearLayout {
    private ImageView ivAlbum;
    private ImageView ivIndex;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItemForVideo(Context context) {
        this(context, null);
    }

    public AlbumItemForVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view; the lookups that follow depend on that having happened first.
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public AlbumItemForVideo(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setAlbumImage(String path, Context context){
        // A mini thumbnail is decoded from the file on the calling thread for every bind. A null
        // result clears the image view.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        ivAlbum.setImageBitmap(bMap);
    }

    public void update(AlbumModel item, Context context) {
        setAlbumImage(item.getRecent(), context);
        setName(item.getName());
        setCount(item.getCount());
        isCheck(item.isCheck());
    }

    public void setName(CharSequence name) {
        tvName.setText(name);
    }

    public void setCount(int count) {
        // Only the number is shown, for example 12 appears as "12", with no unit as in the audio
        // row.
        tvCount.setText(""+count);
    }

    public void isCheck(boolean isCheck) {

    }
}
